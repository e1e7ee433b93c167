/*
 * Reacts to share results like the image listener and also runs a progress dialog around the
 * share. onStart shows the ProgressDialog held in progressRef on fragmentManager. Success, cancel
 * and error each dismiss the fragment tagged "transparent_progress_dialog", and only success
 * requests the 5 reward points. A null fragmentManager means nothing is shown or dismissed.
 */
package com.torvenia.zjs.utils

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.Sneaker
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlin.jvm.internal.Ref

class UshareShareListener(private val activity: FragmentActivity, private val fragmentManager: FragmentManager?, private val progressRef: Ref.ObjectRef<ProgressDialog?>, private val shareContent: String) : UMShareListener {
    override fun onResult(media: SHARE_MEDIA?) {
        showToast(R.string.share_succeed)
        fragmentManager?.findFragmentByTag("transparent_progress_dialog")?.let {
            (it as ProgressDialog).dialog?.dismiss()
        }
        UserUtils.addRewardPoint(5, shareContent) {
            Sneaker.with(activity).show("分享", it)
        }
    }

    override fun onCancel(media: SHARE_MEDIA?) {
        showToast(R.string.share_cancel)
        fragmentManager?.findFragmentByTag("transparent_progress_dialog")?.let {
            (it as ProgressDialog).dialog?.dismiss()
        }
    }

    override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
        showToast(R.string.share_failed)
        LogUtils.logError(throwable?.message)
        fragmentManager?.findFragmentByTag("transparent_progress_dialog")?.let {
            (it as ProgressDialog).dialog?.dismiss()
        }
    }

    override fun onStart(media: SHARE_MEDIA?) {
        fragmentManager?.let {
            // The Ref is read only at this point, so a dialog placed into it after construction is
            // the one shown; a null element shows nothing.
            progressRef.element?.showProgress(it)
        }
    }
}
