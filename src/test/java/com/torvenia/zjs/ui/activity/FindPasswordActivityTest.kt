/*
 * Walks password recovery from the Me tab: the login screen's forgot-password button opens
 * FindPasswordActivity. That screen first refuses an unregistered mobile, then sends a code to a
 * registered one, takes the new password and confirms it in a dialog. The code is read back from
 * the server's own record by mobile and kind 3, then typed in. The end checks both sides: the app
 * holds the account's mobile, and the server's password login accepts the new password and refuses
 * the old one.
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule

/** Recovering a forgotten password from the login screen: the mobile, its SMS code, the new password. */
@RunWith(RobolectricTestRunner::class)
class FindPasswordActivityTest {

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
    fun aNewPasswordReplacesTheOldOne() {
        val main = openMeTab().get()
        main.findViewById<View>(R.id.btn_pc_login).performClick()
        val login = started(main, LoginActivity::class.java)
        login.findViewById<View>(R.id.btn_forget_pwd).performClick()

        val find = started(login, FindPasswordActivity::class.java)
        find.findViewById<CheckBox>(R.id.cbx_protocol).isChecked = true
        // A number without an account is refused.
        find.findViewById<EditText>(R.id.et_phone_number).setText("13900000077")
        find.findViewById<View>(R.id.btn_next_step).performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "该手机号未注册" }
        // No code on record for the refused number shows the refusal came before any code was
        // sent.
        assertEquals(null, server.server().smsCode("13900000077", 3))

        find.findViewById<EditText>(R.id.et_phone_number).setText("13800000001")
        find.findViewById<View>(R.id.btn_next_step).performClick()
        awaitMain { server.server().smsCode("13800000001", 3) != null }
        typeCode(find, server.server().smsCode("13800000001", 3))
        // findViewById gives null until the new-password field is part of the screen, so this wait
        // spans the code being checked.
        awaitMain { find.findViewById<EditText>(R.id.et_new_password) != null }
        find.findViewById<EditText>(R.id.et_new_password).setText("newpass77")
        find.findViewById<View>(R.id.btn_next_step).performClick()
        // The confirmation dialog counts only once it is showing and holds its positive button.
        awaitMain { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.btn_positive) != null } == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        // The login screen finishing marks the end of the whole recovery.
        awaitMain { login.isFinishing }

        assertEquals("13800000001", app.userInfo.mobile)
        // The server expects the MD5 of the password, so both checks hash the plain text the same
        // way; a code of 1 is success.
        assertEquals(1, serverGet(server, "user/loginByPwd?mobile=13800000001&pwd=" + MD5Util.md5("newpass77"))["code"].asInt)
        assertTrue(serverGet(server, "user/loginByPwd?mobile=13800000001&pwd=" + MD5Util.md5("123456"))["code"].asInt != 1)
    }
}
