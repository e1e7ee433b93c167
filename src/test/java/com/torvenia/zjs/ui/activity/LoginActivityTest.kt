/*
 * Exercises each login path of LoginActivity, every one reached from the Me tab's login button.
 * SMS codes are read back from the server by mobile and a numeric kind, then typed in. Screens
 * opened for a result are closed by handing their result back with returnResult. Outcomes are
 * checked in the app's userInfo and token and on the server. One test swaps Api.services for a
 * recording client and restores it in finally. The one-tap tests give the shadow TelephonyManager
 * a SIM number and grant READ_PHONE_STATE, so the carrier's page has a number to show.
 */
package com.torvenia.zjs.ui.activity

import android.Manifest
import android.telephony.TelephonyManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.geetest.onelogin.OneLoginActivity
import com.torvenia.common.network.client
import com.torvenia.common.network.retrofit
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.network.Services
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.closeScreens
import com.torvenia.zjs.testsupport.openMeTab
import com.torvenia.zjs.testsupport.returnResult
import com.torvenia.zjs.testsupport.serverGet
import com.torvenia.zjs.testsupport.started
import com.torvenia.zjs.testsupport.typeCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule

/** The logins, from the Me tab's login button: SMS code, password, WeChat (binding a mobile) and the carrier's one tap. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val app = ZJSApplication.getInstance()

    @Before
    fun setUp() {
        ARouterTestSupport.init(app)
        app.onPrivacyAccepted()
    }

    @After
    fun tearDown() = closeScreens()

    /**
     * Opens the Me tab, taps its login button and returns the LoginActivity that tap started.
     */
    private fun openLogin(): LoginActivity {
        val main = openMeTab().get()
        main.findViewById<View>(R.id.btn_pc_login).performClick()
        return started(main, LoginActivity::class.java)
    }

    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun smsCodeLoginFromTheMeTab() {
        val main = openMeTab()
        main.get().findViewById<View>(R.id.btn_pc_login).performClick()
        val login = started(main.get(), LoginActivity::class.java)
        // No carrier one-tap on this phone: the switch goes to the code login.
        login.findViewById<View>(R.id.btn_login_type_change).performClick()
        // After the switch, the main button reads as the get-code action.
        assertEquals(login.getString(R.string.btn_get_verification_code), login.findViewById<TextView>(R.id.tv_login).text)
        login.type(R.id.et_login_tel, "13800000001")
        login.findViewById<View>(R.id.tv_login).performClick()

        val codeScreen = started(login, LoginVCodeActivity::class.java)
        // Kind 2 is the code this login sends; recovery and binding look theirs up as 3 and 4.
        awaitMain { server.server().smsCode("13800000001", 2) != null }
        typeCode(codeScreen, server.server().smsCode("13800000001", 2))
        awaitMain { codeScreen.isFinishing }
        // The code screen was started for a result; returnResult delivers it to the login screen,
        // which then finishes.
        returnResult(login, codeScreen)
        assertTrue(login.isFinishing)
        assertEquals("13800000001", app.userInfo.mobile)
        assertEquals("13800000001", serverGet(server, "user/getUserInfo?token=" + app.token)["data"].asJsonObject["mobile"].asString)

        // The Me tab is expected to show the new user's name after the home screen resumes.
        main.pause().resume()
        assertEquals("金陵读者", main.get().findViewById<TextView>(R.id.tv_personal_center_user_name).text)
    }

    @Test
    fun passwordLoginRefusesAWrongPassword() {
        val login = openLogin()
        login.type(R.id.et_login_tel, "13800000002")
        login.type(R.id.et_login_pwd, "wrong99")
        login.findViewById<View>(R.id.tv_login).performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        // An empty token shows the refused attempt left the user logged out.
        assertTrue(app.token.isEmpty())

        login.type(R.id.et_login_pwd, "abc12345")
        login.findViewById<View>(R.id.tv_login).performClick()
        awaitMain { login.isFinishing }
        assertEquals("秦淮记者", app.userInfo.nickname)
    }

    @Test
    fun passwordLoginSendsThePasswordInTheBodyNotTheUrl() {
        val urls = mutableListOf<String>()
        val services = Api.services
        // The interceptor records each request URL and passes the request on unchanged; the
        // services built on it replace Api.services until finally restores them.
        Api.services = retrofit.newBuilder().client(client.newBuilder().addInterceptor {
            urls += it.request().url().toString()
            it.proceed(it.request())
        }.build()).build().create(Services::class.java)
        try {
            val login = openLogin()
            login.type(R.id.et_login_tel, "13800000002")
            login.type(R.id.et_login_pwd, "abc12345")
            login.findViewById<View>(R.id.tv_login).performClick()
            awaitMain { login.isFinishing }
            // single also fails if the password login went out zero times or more than once.
            val sent = urls.single { "user/loginByPwd" in it }
            // The URL itself is the failure message, so a failure shows what was sent.
            assertFalse(sent, "pwd=" in sent)
        } finally {
            // Restoring here keeps the recording client from leaking into other tests, even when
            // an assertion fails.
            Api.services = services
        }
    }

    @Test
    fun weChatLoginBindsAMobileThenLogsStraightIn() {
        val login = openLogin()
        login.findViewById<View>(R.id.btn_login_wechat).performClick()
        // A new WeChat user has no mobile: the binding screen asks for one.
        val binding = started(login, MobileChangeActivity::class.java)
        binding.findViewById<EditText>(R.id.et_phone_number).setText("13900000009")
        binding.findViewById<View>(R.id.btn_next_step).performClick()
        awaitMain { server.server().smsCode("13900000009", 4) != null }
        typeCode(binding, server.server().smsCode("13900000009", 4))
        awaitMain { binding.isFinishing }
        returnResult(login, binding)
        // With the mobile bound, the login screen closes; wx_status 1 marks the account as linked
        // to WeChat.
        assertTrue(login.isFinishing)
        assertEquals("13900000009", app.userInfo.mobile)
        assertEquals(1, app.userInfo.wx_status)

        // After logging out, the same WeChat login must finish with no binding screen, because the
        // account now has a mobile.
        app.logout()
        val again = openLogin()
        again.findViewById<View>(R.id.btn_login_wechat).performClick()
        awaitMain { again.isFinishing }
        assertEquals("13900000009", app.userInfo.mobile)
    }

    /** A China Mobile SIM with the number, its state readable by the app. */
    private fun simWithNumber(number: String) {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            setSimOperator("46000")
            setLine1Number(number)
        }
        // Without this grant the app cannot read the SIM's number.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    @Test
    fun oneTapLoginWithTheSimsNumber() {
        simWithNumber("+8613800000002")
        val login = openLogin()
        login.findViewById<View>(R.id.btn_login_type_change).performClick()

        val carrierPage = started(login, OneLoginActivity::class.java)
        val page = carrierPage.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        // The page's first child shows the number masked, without the +86 prefix: its first three
        // and last four digits. The second child is the login button.
        assertEquals("138****0002", (page.getChildAt(0) as TextView).text)
        (page.getChildAt(1) as Button).performClick()
        awaitMain { login.isFinishing }
        assertEquals("秦淮记者", app.userInfo.nickname)
    }

    /** The button of the carrier's one-tap page that the screen opened. */
    private fun carrierButton(from: LoginActivity) =
        (started(from, OneLoginActivity::class.java).findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout).getChildAt(1) as Button

    @Test
    fun oneTapRegistersTheSimsNewNumber() {
        simWithNumber("+8613900000123")
        val login = openLogin()
        login.findViewById<View>(R.id.btn_register).performClick()
        val register = carrierButton(login)
        // Registration reuses the carrier's page, and only its button label differs.
        assertEquals(login.getString(R.string.one_register_button), register.text)
        register.performClick()
        // registered and logged in, then asked to set a password
        started(login, ChangePasswordActivity::class.java)
        assertEquals("13900000123", app.userInfo.mobile)
        // The server's accounts state must now hold the new number.
        assertTrue(server.server().state("accounts").asJsonArray.any { it.asJsonObject["mobile"].asString == "13900000123" })

        // the number is taken now: the code's own answer, and the ordinary registration
        app.logout()
        val again = openLogin()
        again.findViewById<View>(R.id.btn_register).performClick()
        // The second tap on the same number falls through to the ordinary RegisterActivity, with
        // the already-registered toast.
        carrierButton(again).performClick()
        started(again, RegisterActivity::class.java)
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast())
    }
}
