/*
 * Shares a bitmap through the Umeng share SDK to one of four platforms chosen by an integer code,
 * and offers a helper that closes the share progress dialog. umShareImg maps the code to a
 * platform and stops with a toast if the matching app is not installed. It then builds the image
 * and hands a listener to ShareAction. That listener shows an optional progress dialog on start,
 * and on success, cancel or error it shows a toast and dismisses the dialog, which it finds by
 * looking up the tag transparent_progress_dialog; dismissProgressDialog uses the same tag.
 */
package com.torvenia.common.extentions

import android.graphics.Bitmap

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.torvenia.common.R
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.utils.showToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

/**
 * 分享图片到微信、QQ或者微博
 */
@JvmOverloads
fun FragmentActivity.umShareImg(type: Int, bitmap: Bitmap?, fragmentManager: FragmentManager? = null) {
    // 0：微信，1：朋友圈，2：QQ，3：微博
    val platform = when (type) {
        0 -> SHARE_MEDIA.WEIXIN
        1 -> SHARE_MEDIA.WEIXIN_CIRCLE
        2 -> SHARE_MEDIA.QQ
        3 -> SHARE_MEDIA.SINA
        else -> throw IllegalArgumentException(getString(R.string.error_share_type))
    }

    when (type) {
        3 -> if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA)) {
            showToast(R.string.no_weibo)
            return
        }
        2 -> if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
            showToast(R.string.no_qq)
            return
        }
        // Codes 0 and 1 both go through WeChat, so they check for the same installed app.
        0, 1 -> if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            showToast(R.string.no_weixin)
            return
        }
        else -> {
        }
    }

    val image = UMImage(this, bitmap)
    image.setThumb(UMImage(this, bitmap))
    var progressDialog: ProgressDialog? = null
    // A dialog is created only when a fragment manager is passed. Without one, onStart shows
    // nothing and dismissal finds nothing.
    if (fragmentManager != null) {
        progressDialog = ProgressDialog()
    }

    // Finds the dialog by tag instead of using progressDialog, so it closes whichever
    // ProgressDialog is registered under that tag in this manager. A fragment with that tag that
    // is not a ProgressDialog makes the cast throw.
    fun dismissDialog() = fragmentManager?.findFragmentByTag("transparent_progress_dialog")?.let { fragment ->
        (fragment as ProgressDialog).dialog?.let { dialog ->
            dialog.dismiss()
        }
    }

    fun showDialog() = fragmentManager?.let { progressDialog?.showProgress(it) }

    val listener = object : UMShareListener {
        override fun onResult(share_media: SHARE_MEDIA?) {
            this@umShareImg.showToast(R.string.share_succeed)
            dismissDialog()
        }

        override fun onStart(share_media: SHARE_MEDIA?) {
            showDialog()
        }

        override fun onCancel(share_media: SHARE_MEDIA?) {
            this@umShareImg.showToast(R.string.share_cancel)
            dismissDialog()
        }

        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
            this@umShareImg.showToast(R.string.share_failed)
            dismissDialog()
        }
    }
    ShareAction(this@umShareImg)
            .setPlatform(platform)
            .withMedia(image)
            .setCallback(listener)
            .share()
}

/**
 * Uses the same tag lookup on the activity's support fragment manager, so it can close a dialog
 * shown by a share without holding a reference to it.
 */
fun AppCompatActivity.dismissProgressDialog() {
    this.supportFragmentManager.findFragmentByTag("transparent_progress_dialog")?.let { fragment ->
        (fragment as ProgressDialog).dialog?.let { dialog ->
            dialog.dismiss()
        }
    }
}
