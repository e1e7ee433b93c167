/*
 * Runs LoginPresenter against StubServerRule's server and records the ILoginView callbacks it
 * makes. An SMS request, encrypted as the login screen encrypts it, makes the server hold a code,
 * which is then used to log in. An expired token must end with the login cleared. A wrong code
 * must show the server's message and leave no token behind.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.utils.Base64Utils
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.utils.RSAUtils
import com.torvenia.zjs.view.ILoginView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule

/** The login through the app's own Retrofit services (Api.services, its client and interceptors) and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginPresenterServerTest {

    @get:Rule
    val server = StubServerRule()

    private val calls = mutableListOf<String>()
    /**
     * Only the callbacks the tests check or wait on are recorded; the others do nothing.
     */
    private val view = object : ILoginView {
        override fun showLoginResult(mobile: String, type: Int, flag: Boolean) { calls += "result" }
        override fun onUserNotRegistered(mobile: String, type: Int) { calls += "notRegistered" }
        override fun onCodeVerified(phone: String, code: String) {}
        override fun onBindMobileRequired() {}
        override fun onLoginFinished() { calls += "finished" }
        override fun onLoginFailed() { calls += "failed" }
        override fun showLoginError(msg: String?) { calls += "loginError" }
        override fun showUsernameError(msg: String?) {}
        override fun showLoginSucceeded() { calls += "done" }
        override fun showCaptchaError(msg: String?) {}
        override fun onRegisterSuccess(token: String) {}
    }
    /**
     * Filled in setUp, after Robolectric has created the application.
     */
    private lateinit var app: ZJSApplication

    @Before
    fun setUp() {
        app = ZJSApplication.getInstance()
        ARouterTestSupport.init(app)
    }

    @Test
    fun smsCodeLoginRoundTrip() {
        val presenter = LoginPresenter(view)
        // As the login screen sends it: RSA with the asset key, then Base64.
        val key = RSAUtils.loadPublicKey(app.assets.open("zjsapp.pem"))
        // The type 2 in this JSON must match the type passed to smsCode and loginByCode below.
        presenter.getSMS(Base64Utils.encode(RSAUtils.encrypt("{'mobile':'13800000001','type':'2'}".toByteArray(), key)))
        // Waits until the server has issued a code for this mobile and type.
        awaitMain { server.server().smsCode("13800000001", 2) != null }

        // Logs in with the code the server just issued.
        presenter.loginByCode("13800000001", 0, server.server().smsCode("13800000001", 2), 2)
        awaitMain { "finished" in calls }
        // A non-empty token and the mobile from the returned user info show that the login was
        // stored.
        assertTrue(app.token.isNotEmpty())
        assertEquals("13800000001", app.userInfo.mobile)
    }

    @Test
    fun expiredTokenIsAnswered505AndClearsTheLogin() {
        app.setToken("expired-token")
        // Even with the expired token, the call must end in onLoginFinished.
        LoginPresenter(view).getUserInfoAndReconnectRongCloud()
        awaitMain { "finished" in calls }
        // Either null or empty counts as cleared.
        assertTrue(app.token.isNullOrEmpty())
    }

    @Test
    fun wrongCodeShowsTheServersMessageAndLogsNoOneIn() {
        LoginPresenter(view).loginByCode("13800000001", 0, "000000", 2)
        // Waits for the toast that carries the server's reply.
        awaitMain { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertTrue(app.token.isNullOrEmpty())
    }
}
