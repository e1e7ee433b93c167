/*
 * Shows a full-screen dialog of alternative login buttons and forwards each button press to a
 * LoginMoreCallBack method. The caller sets activity and callBack. onCreate wires the buttons to
 * the lazily inflated mainView and makes it the content. show() then pins the window to the bottom
 * at full size, and on detach any progress dialog fragment still open in the host activity is
 * dismissed.
 */
package com.torvenia.zjs.ui.view.customDialog

import android.content.Context
import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseDialog
import com.torvenia.zjs.R

import kotlinx.android.synthetic.main.layout_login_more_type.view.*

class LoginMoreDialog protected constructor(context: Context) : BaseDialog(context, 0) {
    // onDetachedFromWindow casts this to AppCompatActivity, so it must be set before detach and be
    // of that type, or the cast throws.
    lateinit var activity: Activity
    lateinit var callBack: LoginMoreCallBack

    fun initClickListeners() {
        // The listeners read callBack only when a button is tapped, so it may be assigned after
        // onCreate as long as it is set before the first tap.
        mainView.btn_login_wechat.setOnClickListener { callBack.onRegisterClick() }
        mainView.btn_login_weibo.setOnClickListener { callBack.onCancel() }
        mainView.btn_login_qq.setOnClickListener { callBack.onLoginClick() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initClickListeners()
        setContentView(mainView)
        setCanceledOnTouchOutside(true)
    }

    override fun onDetachedFromWindow() {
        val supportFragmentManager = (activity as AppCompatActivity).supportFragmentManager
        val progressDialog = supportFragmentManager.findFragmentByTag("transparent_progress_dialog") as ProgressDialog?
        progressDialog?.dismiss()
        super.onDetachedFromWindow()
    }

    override fun show() {
        super.show()
        // This runs after super.show() so these values replace the window defaults, and clearing
        // the decor padding lets the content reach the screen edges.
        val attr = window?.attributes
        if (null != attr) {
            attr.gravity = Gravity.BOTTOM
            attr.width = WindowManager.LayoutParams.MATCH_PARENT
            attr.height = WindowManager.LayoutParams.MATCH_PARENT
        }
        val decorView = window?.decorView
        if (null != decorView) {
            decorView.setPadding(0, 0, 0, 0)
        }
        window?.attributes = attr
    }

    /***
     * 其它登录方式
     */
    val mainView: View by lazy {
        layoutInflater.inflate(R.layout.layout_login_more_type, null)
    }
}
