/*
 * A share callback that turns each share outcome into a toast and manages a progress dialog, the
 * same way as the inline listener in umShareImg but as a reusable class. The dialog to show is
 * read from a Ref.ObjectRef only when onStart fires, so the caller can set or replace it after
 * building the listener. Closing looks the dialog up by tag in the fragment manager. With a null
 * fragment manager, no dialog is shown or closed.
 */
package com.torvenia.common.extentions

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.torvenia.common.R
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.utils.showToast
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlin.jvm.internal.Ref

class UMShareMinShareListener : UMShareListener{
    private lateinit var activity: FragmentActivity
    private lateinit var progressDialogRef: Ref.ObjectRef<ProgressDialog>
    private var fragmentManager: FragmentManager? = null
    constructor(activity: FragmentActivity, progressDialogRef: Ref.ObjectRef<ProgressDialog>, fragmentManager: FragmentManager?) {
        this.activity = activity
        this.progressDialogRef = progressDialogRef
        this.fragmentManager = fragmentManager
    }

    /**
     * 取消dialog
     */
    private fun cancelDialog() = fragmentManager?.findFragmentByTag("transparent_progress_dialog")?.let { fragment ->
        (fragment as ProgressDialog).dialog?.let { dialog -> dialog.dismiss() }
    }

    override fun onResult(platform: SHARE_MEDIA?) {
        activity.showToast(R.string.share_succeed)
        cancelDialog()
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        activity.showToast(R.string.share_cancel)
        cancelDialog()
    }

    override fun onStart(platform: SHARE_MEDIA?) {
        // If element is still null when the share starts, no dialog is shown.
        fragmentManager?.let { progressDialogRef.element?.showProgress(it) }
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        activity.showToast(R.string.share_failed)
        cancelDialog()
    }
}
