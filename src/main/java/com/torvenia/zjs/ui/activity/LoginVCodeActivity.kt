/*
 * Drives the SMS-code login screen. On creation it reads the phone number from the "mobile" extra,
 * shows it formatted, starts a 60-second countdown and asks the presenter to send a code. That
 * code request is RSA-encrypted and Base64-encoded. When the code view auto-commits, a progress
 * dialog opens and the presenter verifies the code; the ILoginVCodeView callbacks then either log
 * in by code or report the error, and each outcome callback closes the dialog. The countdown keeps
 * the resend button hidden until it ends, and its subscription is disposed in onDestroy.
 */
package com.torvenia.zjs.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.formatTel
import com.torvenia.common.utils.Base64Utils
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.presenter.LoginVCodePresenter
import com.torvenia.zjs.ui.view.AutoCommitListener
import com.torvenia.zjs.ui.view.VerifyCodeView
import com.torvenia.zjs.utils.LogUtils
import com.torvenia.zjs.utils.RSAUtils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.ILoginVCodeView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.security.PublicKey
import java.util.concurrent.TimeUnit

class LoginVCodeActivity : BaseActivity<ILoginVCodeView, LoginVCodePresenter>(), ILoginVCodeView {

    /**
     * Holds the current countdown subscription; startCountDown replaces it, and disposeCountDown
     * releases it in onDestroy.
     */
    private var disposable: Disposable? = null

    /**
     * Assigned in onCreate before initView reads it; a missing intent or extra leaves it as an
     * empty string rather than uninitialized.
     */
    private lateinit var tel: String

    /**
     * Created on first use without locking; showProgressDialog and closeProgressDialog both reach
     * it through pDialog.
     */
    private val pDialogLazy by lazy(LazyThreadSafetyMode.NONE) { ProgressDialog() }

    private val pDialog: ProgressDialog
        get() = pDialogLazy

    /**
     * A null message falls back to the generic login-failure string, so a toast is shown either
     * way.
     */
    override fun showVCodeError(msg: String?) {
        closeProgressDialog()
        val msgStr = if (msg == null) getString(R.string.login_fail) else msg
        showToast(msgStr)
    }

    /**
     * Called once the code is accepted; the same phone and code are reused for the real login,
     * whose end is handled by onLoginFinished or onLoginFailed.
     */
    override fun onCodeVerified(phone: String, code: String) {
        presenter.loginByCode(phone, userRole = 0, authCode = code, loginType = 2)
    }

    override fun onLoginFinished() {
        closeProgressDialog()
        val string = getString(R.string.login_succeed)
        showToast(string)
        // RESULT_OK tells the starting activity that login succeeded before this screen closes.
        setResult(RESULT_OK)
        finish()
    }

    override fun onLoginFailed() {
        closeProgressDialog()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_vcode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // In day mode the status and navigation bars get dark icons; in night mode both light
        // flags are cleared, keeping the other visibility bits set above.
        val lightStatusBar = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            var flag = decorView.systemUiVisibility
            flag = if (lightStatusBar) {
                flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                flag and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = flag
        }

        // tel must be set before initView, which formats it into the header; reading an unset
        // lateinit property would throw.
        if (null != intent) {
            tel = intent.getStringExtra("mobile") ?: ""
        } else {
            tel = ""
        }
        // The countdown and the code request start only after the views are wired up.
        initView()
        initData()
    }

    private fun initData() {
        sendVCodeRequest()
    }

    /**
     * Also called by the resend button, so each request starts a fresh countdown before sending.
     */
    private fun sendVCodeRequest() {
        startCountDown()
        var pub: PublicKey? = null
        // If the bundled key file cannot be read, the error is logged and pub stays null.
        try {
            val inPublic = resources.assets.open("zjsapp.pem")
            pub = RSAUtils.loadPublicKey(inPublic)
        } catch (e: Exception) {
            LogUtils.logError(e.message)
        }

        // the request body is RSA-encrypted with the bundled public key, then Base64-encoded
        val str = "{'mobile':'" + tel + "','type':'2'}"
        val ency = RSAUtils.encryptData(str.toByteArray(), pub)
        val decryptUserPwd = Base64Utils.encode(ency)
        presenter.getSMS(decryptUserPwd)
    }

    private fun initView() {
        var toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        val tvTel: TextView
        val btnResendVcode: TextView
        val vcodeView: VerifyCodeView
        tvTel = findViewById(R.id.tv_tel)
        tvTel.setText(tel.formatTel())
        btnResendVcode = findViewById(R.id.btn_resend_vcode)
        btnResendVcode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                sendVCodeRequest()
            }
        })
        vcodeView = findViewById(R.id.vcode_view)
        vcodeView.setAutoCommitListener(object : AutoCommitListener {
            override fun onCommit(inputText: String) {
                showProgressDialog()
                // The dialog opened here is closed by showVCodeError, onLoginFinished or
                // onLoginFailed.
                presenter.verifyCode(tel, inputText, 2)
            }
        })
    }

    //倒计时60秒
    private fun startCountDown() {
        val tvCountDown: TextView
        tvCountDown = findViewById(R.id.tv_count_down)
        // Emits 0, 1, ..., 60 once per second starting at once; map turns these into 60 down to 0,
        // so the label shows 61 values and the stream completes right after showing 0.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60 + 1L)
                .map { aLong -> 60 - aLong }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Runs when subscribeBy is called from onCreate or the resend click, hiding
                    // the resend button and showing the countdown before the first tick arrives.
                    val btnResendVcode: TextView
                    val layoutCountDown: LinearLayout
                    btnResendVcode = findViewById(R.id.btn_resend_vcode)
                    btnResendVcode.setVisibility(View.GONE)
                    layoutCountDown = findViewById(R.id.layout_count_down)
                    layoutCountDown.setVisibility(View.VISIBLE)
                }
                .subscribeBy({ showResendButton() }, { showResendButton() }) { aLong -> tvCountDown.setText(aLong.toString()) }
    }

    /**
     * Both completion and error of the countdown end here, swapping back to the resend button.
     */
    private fun showResendButton() {
        val btnResendVcode: TextView
        val layoutCountDown: LinearLayout
        btnResendVcode = findViewById(R.id.btn_resend_vcode)
        btnResendVcode.setVisibility(View.VISIBLE)
        layoutCountDown = findViewById(R.id.layout_count_down)
        layoutCountDown.setVisibility(View.GONE)
    }

    override fun onDestroy() {
        // Disposing before super stops later ticks from touching views of a destroyed activity.
        disposeCountDown()
        super.onDestroy()
    }

    private fun disposeCountDown() {
        // A null value means no countdown was started; an already disposed one is left alone.
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun createPresenter(): LoginVCodePresenter {
        return LoginVCodePresenter(this)
    }


    private fun showProgressDialog() {
        pDialog.showProgress(supportFragmentManager)
    }

    /**
     * Dismisses only when the dialog exists and is showing, so a callback arriving with no visible
     * dialog does nothing.
     */
    private fun closeProgressDialog() {
        pDialog.dialog?.let {
            if (it.isShowing) {
                pDialog.dismiss()
            }
        }
    }
}
