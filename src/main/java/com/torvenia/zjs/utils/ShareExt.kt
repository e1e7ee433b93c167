package com.torvenia.zjs.utils

import androidx.fragment.app.FragmentActivity
import com.torvenia.common.extentions.permission.addStoragePermissionCheck
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.ui.view.customDialog.UniversalMenuBottomDialog

/**
 * 打开分享弹窗
 */
fun FragmentActivity.showShareDialog(share: Share) {
    // Returns early for a finishing activity so no dialog is added to a fragment manager that is
    // being torn down.
    if (this.isFinishing) return

    // The dialog is built and shown only inside the block run after the storage permission check.
    addStoragePermissionCheck(this) {
        val dialog = UniversalMenuBottomDialog.newInstance(share)
        supportFragmentManager.beginTransaction()
                .apply {
                    add(dialog, "tag_share_dialog")
                    // Allowing state loss lets the add go through after state is saved; the dialog
                    // may then not come back on restore.
                    commitAllowingStateLoss()
                }
    }
}

/**
 * 打开分享弹窗
 */
fun FragmentActivity.showShareDialog(share: Share, callback: UniversalMenuBottomDialog.CallBack) {
    // Same as the three-argument form with no image-store callback.
    showShareDialog(share, callback, null)
}

/**
 * 打开分享弹窗
 */
fun FragmentActivity.showShareDialog(share: Share, callback: UniversalMenuBottomDialog.CallBack, storeImgCallBack: UniversalMenuBottomDialog.StoreImgCallBack?) {
    if (this.isFinishing) return

    addStoragePermissionCheck(this) {
        val dialog = UniversalMenuBottomDialog.newInstance(share)
        dialog.callBack = callback
        // Set only when given, so the dialog otherwise keeps its own value.
        storeImgCallBack?.let { dialog.storeImgCallBack = it }
        supportFragmentManager.beginTransaction()
                .apply {
                    add(dialog, "tag_share_dialog")
                    commitAllowingStateLoss()
                }
    }
}


/**
 * 获取分享弹窗
 */
fun FragmentActivity.getShareDialog(): UniversalMenuBottomDialog? {
    // Uses the tag the show functions add with; null when nothing is attached or the fragment has
    // another type.
    return supportFragmentManager.findFragmentByTag("tag_share_dialog") as? UniversalMenuBottomDialog
}
