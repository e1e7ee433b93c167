/*
 * Runs the login screen, with password, SMS-code and one-tap phone login, one-tap registration and
 * WeChat, Weibo or QQ sign-in through UMShareAPI. `loginType` decides which fields show, whether
 * the main button is enabled and what a click sends to `LoginPresenter`. The presenter answers
 * through the `ILoginView` callbacks, which close the progress dialog and end the screen. Every
 * exit goes through `onBackPressed`, which sets a cancelled result with an empty `extra_token`
 * unless a success path first cleared `returnTokenOnExit`. EventBus is registered in `onCreate`
 * and unregistered in `onDestroy`, so the two `@Subscribe` methods can close the page from
 * elsewhere.
 */
package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.isPhoneNumber
import com.torvenia.common.utils.Base64Utils
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.event.ForgetPwdEventMessage
import com.torvenia.zjs.event.LoginEventMessage
import com.torvenia.zjs.onelogin.OneLoginResult
import com.torvenia.zjs.onelogin.OneLoginUtils
import com.torvenia.zjs.presenter.LoginPresenter
import com.torvenia.zjs.ui.view.Sneaker
import com.torvenia.zjs.utils.LogUtils
import com.torvenia.zjs.utils.RSAUtils
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.ILoginView
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.security.PublicKey
import java.text.MessageFormat
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_login_2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.topPadding

/**
 * 登录页
 */
@Route(path = "/login/Login")
class LoginActivity : BaseActivity<ILoginView, LoginPresenter>(), ILoginView {
    /**
     * Holds the intent's scheme only when it equals "quaterel"; onBackPressed then posts JsLogin
     * if the user is logged in.
     */
    private var scheme: String? = null
    // 0 密码登录，1 验证码登录，2 一键登录
    private var loginType = 0
    /**
     * Subscription of the resend countdown. It is kept so that `onDestroy` can dispose it.
     */
    private var disposable: Disposable? = null
    /**
     * Stays true until login succeeds, a phone must be bound or a finish event arrives. While
     * true, `onBackPressed` reports `RESULT_CANCELED` with an empty `extra_token`.
     */
    private var returnTokenOnExit = true
    /**
     * One dialog instance shared by every path. `showProgressDialog` shows it and
     * `closeProgressDialog` hides it.
     */
    private val progressDialog = ProgressDialog()

    companion object

    /**
     * Built lazily in mode 0. This lets it refer to `oneLoginResult`, which is declared below and
     * has been set by the time of first access. `startOneKeyLogin` is the only caller.
     */
    private val oneLoginUtils by lazy {
        OneLoginUtils(this, oneLoginResult, 0)
    }

    /**
     * Callbacks for one-tap login. Failures close the dialog and fall back to SMS-code mode
     * (`loginType` 1). A verified token goes to `checkUserIsExist` with 2 and true, the same
     * arguments `onLoginClicked` uses in mode 2.
     */
    private val oneLoginResult = object : OneLoginResult {
        override fun onLoginFailed() {
            this@LoginActivity.onLoginFailed()
            loginType = 1
            refreshLoginUI()
        }

        override fun onVerifySuccess(token: String?) {
            showProgressDialog()
            token?.let {
                presenter.checkUserIsExist(it, 2, true)
            }
        }

        override fun onVerifyFailed() {
            this@LoginActivity.onLoginFailed()
            loginType = 1
            refreshLoginUI()
        }

        override fun onAuthActivityCreated(activity: Activity?) {
            // The authorisation screen now covers this one, so only the spinner is closed and the
            // mode stays unchanged.
            this@LoginActivity.onLoginFailed()
        }

        override fun onTokenReceived() {
        }
    }

    /**
     * Same helper in mode 1, used by `startRegister`. Here a failure opens `RegisterActivity`
     * instead of switching the login mode.
     */
    private val oneRegisterUtils by lazy {
        OneLoginUtils(this, oneRegisterResult, 1)
    }

    private val oneRegisterResult = object : OneLoginResult {
        override fun onLoginFailed() {
            this@LoginActivity.onLoginFailed()
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
        }

        override fun onVerifySuccess(token: String?) {
            showProgressDialog()
            token?.let {
                // Passes 1 as the second argument, where one-tap login passes 2.
                presenter.checkUserIsExist(it, 1, true)
            }
        }

        override fun onVerifyFailed() {
            this@LoginActivity.onLoginFailed()
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
        }

        override fun onAuthActivityCreated(activity: Activity?) {
            this@LoginActivity.onLoginFailed()
        }

        override fun onTokenReceived() {
        }
    }

    override fun getLayoutId() = R.layout.activity_login_2

    override fun createPresenter() = LoginPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is made transparent and the layout extends beneath it. The `topPadding`
        // set on `main_content` below keeps the content clear of the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // On API 23 and above, light mode ORs in the light-bar flags so the bar icons draw dark.
        // Night mode masks those flags out with `and inv()` and leaves the other visibility bits
        // as they are.
        val isLightMode = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= 23) {
            window.decorView.apply {
                systemUiVisibility =
                    if (isLightMode) {
                        systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    } else {
                        systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                    }
            }
        }

        main_content?.run {
            topPadding = getStatusBarHeight()
        }
        // Only the scheme "quaterel" is kept. Any other scheme leaves the field null, and
        // `onBackPressed` then posts no `JsLogin`.
        intent?.run {
            if ("quaterel" == scheme) {
                this@LoginActivity.scheme = scheme
            }
        }
        initView()
        // Registers with EventBus so the `finish` and `backToMe` subscribers receive events.
        // `onDestroy` unregisters.
        EventBus.getDefault().register(this)
        bindListeners()
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun bindListeners() {
        tv_login.setOnClickListener {
            onLoginClicked()
        }
        btn_login_type_change.setOnClickListener {
            toggleLoginType()
        }
        btn_send_verify_code.setOnClickListener {
            sendVerifyCode()
        }
        btn_forget_pwd.setOnClickListener {
            openFindPassword()
        }
        btn_register.setOnClickListener {
            startRegister()
        }
        btn_login_wechat.setOnClickListener {
            authorizePlatformInfo(SHARE_MEDIA.WEIXIN)
        }
        btn_login_weibo.setOnClickListener {
            authorizePlatformInfo(SHARE_MEDIA.SINA)
        }
        btn_login_qq.setOnClickListener {
            authorizePlatformInfo(SHARE_MEDIA.QQ)
        }
        // Both watchers re-check the login button after every edit.
        et_login_tel.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateLoginButton()
            }

        })
        et_login_pwd.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateLoginButton()
            }

        })
    }

    /**
     * The countdown starts before the request is built, so the button is locked for 60 seconds
     * whatever the request's outcome. The payload is a quoted string holding the mobile number and
     * type 2. It is RSA-encrypted with the key from the `zjsapp.pem` asset and then
     * Base64-encoded.
     */
    private fun sendVerifyCode() {
        val mobile = et_login_tel.text.toString()
        if (mobile.isPhoneNumber()) {
            startVerifyCountDown()

            // 请求参数用 RSA 公钥加密后再 Base64 编码
            var publicKey: PublicKey? = null
            try {
                val stream = this.resources.assets.open("zjsapp.pem")
                publicKey = RSAUtils.loadPublicKey(stream)
            } catch (e: Exception) {
                // If the key cannot be loaded, the error is logged and `publicKey` stays null when
                // it is passed to `encrypt`.
                LogUtils.logError(e.message)
            }
            val param = "{'mobile':'${mobile}','type':'2'}".toByteArray()
            val encrypt = RSAUtils.encrypt(param, publicKey)
            val request = Base64Utils.encode(encrypt)

            presenter.getSMS(request)
        } else {
            showToast(R.string.phone_number_illegal)
        }
    }

    /**
     * In mode 0, a phone number with an empty password leaves the button disabled. In modes 1 and
     * 2, the phone number alone enables it.
     */
    private fun updateLoginButton() {
        when (loginType) {
            0 -> tv_login.isEnabled = et_login_tel.text.toString().isNotBlank() && et_login_pwd.text.toString().isNotBlank()
            1, 2 -> tv_login.isEnabled = et_login_tel.text.toString().isNotBlank()
        }
    }

    private fun refreshLoginUI() {
        // Clearing the field fires the password watcher. That re-runs `updateLoginButton` with the
        // `loginType` the caller has just set.
        et_login_pwd.setText("")
        when (loginType) {
            0 -> {
                showPwdEt(true)
                btn_login_type_change.text = getString(R.string.login_with_code)
                tv_login.text = getString(R.string.login)
            }
            1, 2 -> {
                showPwdEt(false)
                btn_login_type_change.text = getString(R.string.login_with_pwd)
                tv_login.text = getString(R.string.btn_get_verification_code)
            }
        }
    }

    private fun showPwdEt(show: Boolean) {
        password_layout.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Mode 0 switches to 2, and any other mode switches back to 0, so SMS-code mode (1) is reached
     * only as a fallback. The button stays disabled while the UI is rebuilt.
     */
    private fun toggleLoginType() {
        btn_login_type_change.isEnabled = false
        loginType = if (loginType == 0) {
            2
        } else {
            0
        }
        refreshLoginUI()

        btn_login_type_change.isEnabled = true
        // 一键登录
        if (loginType == 2) {
            startOneKeyLogin()
        }
    }

    /**
     * If one-tap login is unavailable, the screen drops straight to SMS-code mode.
     */
    private fun startOneKeyLogin() {
        if (OneLoginUtils.oneLoginAvailable) {
            showProgressDialog()
            oneLoginUtils.requestPhonePermission()
        } else {
            loginType = 1
            refreshLoginUI()
        }
    }

    private fun startRegister() {
        if (OneLoginUtils.oneLoginAvailable) {
            showProgressDialog()
            oneRegisterUtils.requestPhonePermission()
        } else {
            startActivity<RegisterActivity>()
        }
    }

    /**
     * Mode 0 logs in with the password. Mode 1 checks the user with false, which lets
     * `showLoginResult` open the code-entry screen. Mode 2 checks with true, which lets
     * `showLoginResult` log in directly.
     */
    private fun onLoginClicked() {
        when (loginType) {
            0 -> {
                validateAndRun {
                    showProgressDialog()

                    val username = et_login_tel.text.toString()
                    val pwd = et_login_pwd.text.toString()
                    presenter.loginWithPwd(username, pwd)
                }
            }
            1 -> {
                validateAndRun {
                    showProgressDialog()
                    val username = et_login_tel.text.toString()

                    presenter.checkUserIsExist(username, 2, false)

                }
            }
            2 -> {
                validateAndRun(false) {
                    showProgressDialog()
                    val username = et_login_tel.text.toString()

                    presenter.checkUserIsExist(username, 2, true)
                }
            }
        }
    }

    /**
     * Stops at the first failing check: blank phone, then bad format, then, if `checkPwd` is set,
     * blank password. Each call in `onLoginClicked` leaves `checkPwd` false, so only the phone
     * number is checked.
     */
    private fun validateAndRun(checkPwd: Boolean = false, function: () -> Unit) {
        val username = et_login_tel
        if (username.text.isNullOrBlank()) {
            showToast(getString(R.string.login_tel_hint))
            return
        }
        if (!username.text.toString().isPhoneNumber()) {
            showToast(R.string.phone_number_illegal)
            return
        }
        if (checkPwd) {
            val pwd = et_login_pwd
            if (pwd.text.isNullOrBlank()) {
                showToast(getString(
                    if (loginType == 1) {
                        R.string.login_vcode_hint
                    } else {
                        R.string.login_pwd_hint
                    }))
                return
            }
        }
        function.invoke()
    }

    private fun showProgressDialog() {
        // Runs the pending fragment transaction now, so `progressDialog.dialog` exists before a
        // fast presenter callback tries to close it.
        progressDialog.showProgress(supportFragmentManager)
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * With `isLoginTone` true, the code login runs at once and the spinner stays up until a later
     * callback. Otherwise `LoginVCodeActivity` opens under request code 1689, which
     * `onActivityResult` watches for.
     */
    override fun showLoginResult(mobile: String, presenType: Int, isLoginTone: Boolean) {
        if (isLoginTone) {
            presenter.loginByCode(mobile, 1, null, null)
        } else {
            closeProgressDialog()
            val intent = Intent(this, LoginVCodeActivity::class.java)
            intent.putExtra("mobile", mobile)
            startActivityForResult(intent, 1689)
        }
    }

    /**
     * An unregistered number is registered at once with type 1 rather than sent to the
     * registration screen.
     */
    override fun onUserNotRegistered(mobile: String, type: Int) {
        presenter.register(mobile, 1, null, null)
    }

    private fun openFindPassword() {
        startActivity<FindPasswordActivity>()
    }


    override fun onLoginFailed() {
        closeProgressDialog()
    }

    /**
     * `returnTokenOnExit` is cleared first so that `onBackPressed` keeps `RESULT_OK` instead of
     * overwriting it with the cancelled result.
     */
    override fun onLoginFinished() {
        closeProgressDialog()
        returnTokenOnExit = false
        setResult(Activity.RESULT_OK)
        onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the result to UMShareAPI so the third-party sign-in flows receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        // `RESULT_OK` from code entry (1689) or phone binding (1688) closes this screen too.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1689 || requestCode == 1688)) {
            onBackPressed()
        }
    }

    /**
     * The progress dialog shows from `onStart`. `onComplete` hands the platform's profile map to
     * the presenter, and cancel or error shows a toast and closes the dialog.
     */
    private fun authorizePlatformInfo(platform: SHARE_MEDIA) {
        UMShareAPI.get(this).getPlatformInfo(this, platform, object : UMAuthListener {
            override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
                presenter.loginWithShareMedia(share_media, map)
            }

            override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                ToastUtils.showToast(getString(R.string.login_cancel))
                closeProgressDialog()
            }

            override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                ToastUtils.showToast(getString(R.string.grant_fail))
                closeProgressDialog()
            }

            override fun onStart(share_media: SHARE_MEDIA) {
                showProgressDialog()
            }
        })
    }

    /**
     * Single exit path. It sets the cancelled result only if no success path has cleared the flag.
     * For "quaterel" launches it posts `JsLogin` once the user is logged in.
     */
    override fun onBackPressed() {
        if (returnTokenOnExit) {
            setResult(Activity.RESULT_CANCELED, Intent().apply { putExtra("extra_token", "") })
        }
        if ("quaterel" == scheme && UserUtils.isLoggedIn()) {
            EventBus.getDefault().post(LoginEventMessage.JsLogin())
        }
        finish()
    }

    override fun onDestroy() {
        cancelVerifyCountDown()
        UMShareAPI.get(this).release()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * `returnTokenOnExit` is cleared before `MobileChangeActivity` opens under request code 1688.
     * An OK result from it closes this page in `onActivityResult`.
     */
    override fun onBindMobileRequired() {
        returnTokenOnExit = false
        closeProgressDialog()
        startActivityForResult(Intent(this, MobileChangeActivity::class.java), 1688)
    }

    /**
     * After the user info is loaded, a banner shows with 10 as its second argument and the
     * password-setting screen opens, using an empty string when the mobile is null. Calling
     * `finish()` directly skips `onBackPressed`, so no result is set and no `JsLogin` is posted.
     */
    override fun onRegisterSuccess(token: String) {
        UserUtils.queryUserInfo(token) {
            Sneaker.with(this)
                .show(getString(R.string.register_succeed), 10)

            // 跳转修改密码
            val mobile = ZJSApplication.getInstance().getUserInfo().mobile
            startActivity(ChangePasswordActivity.newIntent(this, mobile
                ?: "", SetPwdStatus.SETTING))
            finish()
        }
    }


    /**
     * Posted by the forgotten-password flow. Ends this page with `RESULT_OK`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finish(msg: ForgetPwdEventMessage.FinishLoginPage) {
        returnTokenOnExit = false
        setResult(Activity.RESULT_OK)
        onBackPressed()
    }

    /**
     * Clears the flag but sets no result, so the caller gets whatever result was last set, if any.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun backToMe(msg: LoginEventMessage.FinishLogin) {
        returnTokenOnExit = false
        onBackPressed()
    }

    override fun showCaptchaError(captcha: String?) {
        closeProgressDialog()
        showToast(captcha ?: getString(R.string.login_fail))
    }

    override fun showLoginError(msg: String?) {
        closeProgressDialog()
        showToast(msg ?: getString(R.string.login_fail))
    }

    override fun showUsernameError(username: String?) {
        closeProgressDialog()
        showToast(username ?: getString(R.string.register_fail))
        startActivity<RegisterActivity>()
    }

    /**
     * Clears the flag but leaves the page open. Closing is left to a later callback.
     */
    override fun showLoginSucceeded() {
        returnTokenOnExit = false
        showToast(getString(R.string.login_succeed))
    }

    override fun onCodeVerified(phone: String, code: String) {
        presenter.loginByCode(et_login_tel.text.toString(), 0, et_login_pwd.text.toString(), 2)
    }

    /**
     * Emits 61 ticks, numbered 0 to 60, one second apart. The mapper turns tick 0 into 60 and tick
     * 60 into 0. Completion or an error re-enables the button.
     */
    private fun startVerifyCountDown() {
        val totalSeconds = 60
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(totalSeconds + 1L)
            .map(VerifyCodeCountDownMapper(totalSeconds))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                btn_send_verify_code.isEnabled = false
            }
            .subscribeBy(onError = {
                resetVerifyButton()
            }, onComplete = {
                resetVerifyButton()
            }, onNext = {
                btn_send_verify_code.text = MessageFormat.format(getString(R.string.resend_verify_code), it)
            })
    }

    private fun resetVerifyButton() {
        btn_send_verify_code.isEnabled = true
        btn_send_verify_code.text = getString(R.string.btn_get_verification_code)
    }

    /**
     * Disposes the countdown only if one was started and is still running.
     */
    private fun cancelVerifyCountDown() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    private fun closeProgressDialog() {
        // The dialog is null until first shown. It is dismissed only while showing and while this
        // activity is not finishing.
        progressDialog.dialog?.run {
            if (isShowing && !isFinishing) {
                progressDialog.dismiss()
            }
        }
    }


}
