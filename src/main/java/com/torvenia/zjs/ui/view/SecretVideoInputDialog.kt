/*
 * Shows a modal password dialog that neither the back key nor an outside tap can cancel, and
 * either bottom view closes it. Callers attach the auto-commit listener of the password view
 * through setAutoCommitListener2 and report a failed attempt with showPasswordWrongHint.
 */
package com.torvenia.zjs.ui.view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torvenia.common.component.viewGroup.mvp.BaseDialog
import com.torvenia.zjs.R
import com.torvenia.zjs.utils.DensityUtils
import kotlinx.android.synthetic.main.dialog_secret_video_input.view.*

class SecretVideoInputDialog(context: Context) : BaseDialog(context, R.style.Theme_Light_NoTitle_Dialog) {

    private val view by lazy(LazyThreadSafetyMode.NONE) { LayoutInflater.from(context).inflate(R.layout.dialog_secret_video_input, null) }

    init {
        // Dismisses the dialog, then finishes the host when the context is an Activity; any other
        // context is only dismissed.
        val dismissDialog = {
            dismiss()
            when(context){
                is Activity->context.finish()
                is Fragment->context.activity?.finish()
                else -> Unit
            }
        }
        view.view_bottom_2.setOnClickListener{dismissDialog()}
        view.view_bottom.setOnClickListener {dismissDialog()}
        setContentView(view)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun setAutoCommitListener2(autoCommitListener: AutoCommitListener) {
        view.view_psd_input.setAutoCommitListener(autoCommitListener)
    }

    // Returns early while already showing, so a repeated call does not show the dialog twice.
    override fun show() {
        if (isShowing) {
            return
        }
        super.show()
        window?.apply {
            val lp = getWindow()?.getAttributes()
            // The size is set after super.show(); for example, a screen 1080 px wide gives a
            // dialog 864 px wide with wrap-content height.
            lp?.width = (DensityUtils.screenWidth * 0.8f).toInt()
            lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = lp
        }
    }

    // Once shown, the hint stays visible, because nothing in this class hides it again.
    fun showPasswordWrongHint(hint: String?) {
        view.hint_pwd_wrong.visibility = View.VISIBLE
        view.hint_pwd_wrong.text = hint
    }
}
