/*
 * Share helpers for a FragmentActivity. The showShareDialog overloads pass a storage permission
 * check and then add a UniversalMenuBottomDialog under the tag "tag_share_dialog", and
 * getShareDialog finds it again by that tag. ushare sends a web page and ushareImg sends a bitmap
 * through a Umeng ShareAction to the platform picked by an index. Both first check that the
 * platform's app is installed, and both report results to UshareImgShareListener with the news id.
 */
package com.torvenia.zjs.utils

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.torvenia.common.extentions.permission.addStoragePermissionCheck
import com.torvenia.zjs.R
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.ui.view.customDialog.UniversalMenuBottomDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * 打开分享弹窗
 */
fun FragmentActivity.showShareDialog(share: Share) {
    // A finishing activity can no longer host the dialog, so nothing is shown.
    if (this.isFinishing) return

    addStoragePermissionCheck(this) {
        val dialog = UniversalMenuBottomDialog.newInstance(share)
        supportFragmentManager.beginTransaction()
                .apply {
                    add(dialog, "tag_share_dialog")
                    // Allowing state loss lets the commit go through even after the state is
                    // saved, where a plain commit would throw.
                    commitAllowingStateLoss()
                }
    }
}

/**
 * 打开分享弹窗
 */
fun FragmentActivity.showShareDialog(share: Share, callback: UniversalMenuBottomDialog.CallBack) {
    // Forwards with no store-image callback.
    showShareDialog(share, callback, null)
}

/**
 * 打开分享弹窗
 */
fun FragmentActivity.showShareDialog(share: Share, callback: UniversalMenuBottomDialog.CallBack, storeImgCallBack: UniversalMenuBottomDialog.StoreImgCallBack?) {
    if (this.isFinishing) return

    addStoragePermissionCheck(this) {
        val dialog = UniversalMenuBottomDialog.newInstance(share)
        dialog.setCallBack(callback)
        // The store-image callback is set only when one is given.
        storeImgCallBack?.let { dialog.setStoreImgCallBack(it) }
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
    // Returns null when no fragment has the tag or the fragment is of another type.
    return supportFragmentManager.findFragmentByTag("tag_share_dialog") as? UniversalMenuBottomDialog
}

/** 0：微信，1：朋友圈，2：QQ，3：微博 */
private fun shareMedia(type: Int) = arrayOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)[type]

/**
 * 分享网页；未安装对应的应用时返回false
 */
fun FragmentActivity.ushare(url: String?, title: String?, thumb: String?, desc: String?, type: Int, newsId: String): Boolean {
    // The index follows shareMedia's 0 to 3 order, and any other value throws
    // ArrayIndexOutOfBoundsException.
    if (!UMShareAPI.get(this).isInstall(this, shareMedia(type))) return false
    val web = UMWeb(url).also { it.title = title; it.description = desc; it.setThumb(UMImage(this, thumb)) }
    ShareAction(this).setPlatform(shareMedia(type)).withMedia(web).setCallback(UshareImgShareListener(this, newsId)).share()
    return true
}

/**
 * 分享图片
 */
fun FragmentActivity.ushareImg(type: Int, bitmap: Bitmap?, newsId: String) {
    // When the app is missing, this shows the share_failed toast instead of returning a flag as
    // ushare does.
    if (!UMShareAPI.get(this).isInstall(this, shareMedia(type))) return showToast(R.string.share_failed)
    ShareAction(this).setPlatform(shareMedia(type)).withMedia(UMImage(this, bitmap)).setCallback(UshareImgShareListener(this, newsId)).share()
}
