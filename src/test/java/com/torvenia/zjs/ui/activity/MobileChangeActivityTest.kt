/*
 * Walks MobileChangeActivity through a mobile change for the user logged in by setUp. The current
 * number is refused with a toast. A new number makes the stub server issue an SMS code, and typing
 * that code finishes the screen with RESULT_OK and a refresh_userinfo flag for the caller. The
 * last checks compare the app's cached user with the server's own record. Screens come from the
 * shared show() helper, and closeScreens() removes them after each test.
 */
package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.closeScreens
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.serverGet
import com.torvenia.zjs.testsupport.show
import com.torvenia.zjs.testsupport.typeCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule

/** Changing the logged-in user's mobile, opened as the pages' bindingPhone() opens it. */
@RunWith(RobolectricTestRunner::class)
class MobileChangeActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val app = ZJSApplication.getInstance()

    @Before
    fun setUp() {
        ARouterTestSupport.init(app)
        app.onPrivacyAccepted()
        logIn("13800000001", "123456")
    }

    @After
    fun tearDown() = closeScreens()

    @Test
    fun theNewMobileIsCheckedByItsCodeAndReplacesTheOld() {
        val change = show(MobileChangeActivity::class.java, Intent(app, MobileChangeActivity::class.java)).get()
        change.findViewById<EditText>(R.id.et_phone_number).setText("13800000001")
        change.findViewById<View>(R.id.btn_next_step).performClick()
        assertEquals(change.getString(R.string.toast_mobile_same), ShadowToast.getTextOfLatestToast())

        change.findViewById<EditText>(R.id.et_phone_number).setText("13900000011")
        change.findViewById<View>(R.id.btn_next_step).performClick()
        // The code is issued asynchronously, so the test waits until the server has recorded one
        // for the new number before typing it.
        awaitMain { server.server().smsCode("13900000011", 4) != null }
        typeCode(change, server.server().smsCode("13900000011", 4))
        awaitMain { change.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(change).resultCode)
        assertTrue(shadowOf(change).resultIntent.getBooleanExtra("refresh_userinfo", false))
        // The app's in-memory user is updated, and the getUserInfo request confirms that the
        // server stored the new number as well.
        assertEquals("13900000011", app.userInfo.mobile)
        assertEquals("13900000011", serverGet(server, "user/getUserInfo?token=" + app.token)["data"].asJsonObject["mobile"].asString)
    }
}
