/*
 * Registers a new mobile number, starting from the Me tab's login button and going through
 * RegisterActivity and ChangePasswordActivity. Each step starts the next screen, which the test
 * picks up with started from the screen before it. The SMS code is read from the stub server
 * rather than typed as a fixed value, so the test waits until the server has issued it. The final
 * check logs in through the server's password endpoint using the MD5 of the new password.
 */
package com.torvenia.zjs.ui.activity

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.closeScreens
import com.torvenia.zjs.testsupport.openMeTab
import com.torvenia.zjs.testsupport.serverGet
import com.torvenia.zjs.testsupport.started
import com.torvenia.zjs.testsupport.typeCode
import com.torvenia.common.utils.MD5Util
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule

/** Registering from the login screen: the mobile, its SMS code, then the new account's password. */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {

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

    @Test
    fun registerWithAnSmsCodeThenSetThePassword() {
        val main = openMeTab().get()
        main.findViewById<View>(R.id.btn_pc_login).performClick()
        val login = started(main, LoginActivity::class.java)
        login.findViewById<View>(R.id.btn_register).performClick()

        val register = started(login, RegisterActivity::class.java)
        register.findViewById<EditText>(R.id.et_phone_number).setText("13900000010")
        // The protocol box is ticked before the next-step button is pressed.
        register.findViewById<CheckBox>(R.id.cbx_protocol).isChecked = true
        register.findViewById<View>(R.id.btn_next_step).performClick()
        // smsCode returns null until a code for this number exists, so it is polled before being
        // typed in.
        awaitMain { server.server().smsCode("13900000010", 1) != null }
        typeCode(register, server.server().smsCode("13900000010", 1))

        val password = started(register, ChangePasswordActivity::class.java)
        // The mobile is already in the app's user info after the code is entered, before any
        // password is set.
        assertEquals("13900000010", app.userInfo.mobile)
        password.findViewById<EditText>(R.id.et_new_password).setText("newpass88")
        password.findViewById<View>(R.id.btn_next_step).performClick()
        // The wait needs a dialog that is both showing and contains btn_positive, so an earlier
        // dialog without that button does not end it.
        awaitMain { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.btn_positive) != null } == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        awaitMain { password.isFinishing }

        assertEquals("13900000010", app.userInfo.mobile)
        // The query sends MD5Util.md5 of the new password, not the plain text. A code of 1 is the
        // success the test expects.
        assertEquals(1, serverGet(server, "user/loginByPwd?mobile=13900000010&pwd=" + MD5Util.md5("newpass88"))["code"].asInt)
    }
}
