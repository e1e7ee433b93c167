/*
 * Progress dialog with a transparent style that wraps its layout's size and is opened through
 * showProgress under a fixed tag. The overridden show removes this fragment and re-adds it in one
 * transaction committed allowing state loss, printing any exception instead of letting it
 * propagate.
 */
package com.torvenia.zjs.ui.view.customDialog

import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import com.torvenia.common.component.viewGroup.mvp.BaseDialogFragment
import com.torvenia.zjs.R

class TransparentDialog : BaseDialogFragment() {

    fun showProgress(fm: FragmentManager) {
        show(fm, "transparent_progress_dialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(context!!, R.style.TransparentDialog)
            .setView(R.layout.dialog_transparent)
            .create()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            isCancelable = true
            // Back can cancel it, but touches outside cannot.
            dialog!!.setCanceledOnTouchOutside(false)
            val layoutParams = dialog!!.window!!.attributes
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog!!.window!!.attributes = layoutParams
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            manager.beginTransaction()?.remove(this)?.add(this, tag)?.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
