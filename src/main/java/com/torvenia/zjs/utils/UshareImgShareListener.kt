/*
 * Reacts to the result of a UMeng share. On success it toasts and requests 5 reward points for
 * shareContent, then shows what the callback returns in a Sneaker on the activity. Cancel and
 * error only toast, and error also logs the throwable's message.
 */
package com.torvenia.zjs.utils

import androidx.fragment.app.FragmentActivity

import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.Sneaker
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class UshareImgShareListener(private val activity: FragmentActivity, private val shareContent: String) : UMShareListener {
    override fun onResult(media: SHARE_MEDIA?) {
        showToast(R.string.share_succeed)
        UserUtils.addRewardPoint(5, shareContent) {
            Sneaker.with(activity).show("分享", it)
        }
    }

    override fun onCancel(media: SHARE_MEDIA?) {
        showToast(R.string.share_cancel)
    }

    override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
        showToast(R.string.share_failed)
        LogUtils.logError(throwable?.message)
    }

    override fun onStart(media: SHARE_MEDIA?) {
    }
}
