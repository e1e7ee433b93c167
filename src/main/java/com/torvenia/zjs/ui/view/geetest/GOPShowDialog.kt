/*
 * Shows a wrap-content dialog whose GTMView starts its progress animation as soon as the dialog is
 * created. onCreate inflates the layout and then calls initViews, which binds gtmView, errorLayout
 * and errorText, so these are usable only after onCreate has run. cancel stops the GTMView
 * animations before the dialog itself is cancelled.
 */
package com.torvenia.zjs.ui.view.geetest

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvenia.common.component.viewGroup.mvp.BaseDialog
import com.torvenia.zjs.R

/**
 * 验证码浮窗dialog
 */
class GOPShowDialog protected constructor(context: Context) : BaseDialog(context, 0) {
    //成功回调
    var listener: GOPDialogListener? = null
    //验证中View
    lateinit var gtmView: GTMView
    lateinit var errorLayout: RelativeLayout
    lateinit var errorText: TextView

    fun initViews() {
        val window = getWindow()
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning the attributes back is what applies the wrap-content size to the window.
        getWindow()!!.attributes = params

        gtmView = findViewById(R.id.gtm_ready_view)
        errorLayout = findViewById(R.id.gtm_dialog_error_rl)
        errorText = findViewById(R.id.gtm_dialog_error_tv)

        //开始验证
        gtmView.startProgress()
    }

    /**
     * Stops the verifying animation, then cancels the dialog.
     */
    override fun cancel() {
        //取消验证
        gtmView.cancelAnimations()
        super.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var view: View? = null
        view = View.inflate(context, R.layout.dialog_onepass, null)
        setContentView(view)
        setCancelable(true)
        // The back key can cancel the dialog, but outside touches cannot.
        setCanceledOnTouchOutside(false)
        initViews()
    }

}
