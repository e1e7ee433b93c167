/*
 * Shows a progress view as a DialogFragment built from an AlertDialog with the ProgressDialog
 * style and the dialog_progress layout. onStart sizes the window to wrap its content and stops
 * touches outside from closing it. show adds the fragment through its own transaction.
 */
package com.torvenia.common.component.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.torvenia.common.R
import com.torvenia.common.component.viewGroup.mvp.BaseDialogFragment

/**
 * 透明进度
 */
class ProgressDialog : BaseDialogFragment() {

    fun showProgress(fm: FragmentManager) {
        show(fm, "transparent_progress_dialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext(), R.style.ProgressDialog)
            .setView(R.layout.dialog_progress)
            .create()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // The back key can still cancel the dialog, but touching outside it cannot.
            isCancelable = true
            dialog!!.setCanceledOnTouchOutside(false)
            val window = dialog!!.window
            val wl = window?.attributes
            if (wl != null) {
                wl.width = ViewGroup.LayoutParams.WRAP_CONTENT
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            dialog!!.window?.attributes = wl
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            // Removing before adding lets a repeated call re-add the same instance.
            // commitAllowingStateLoss lets the commit run even after state is saved, and any
            // exception is only printed.
            ft.remove(this)
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
