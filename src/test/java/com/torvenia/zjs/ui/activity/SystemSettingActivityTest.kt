/*
 * Robolectric tests that open the settings screen from the Me tab and check what its rows do. The
 * rows covered are the blacklist and logout, the text size and its effect on an article's web
 * view, and closing the account with an SMS code. Helpers from testsupport open screens, wait on
 * the main looper with awaitMain and hand results back between activities; closeScreens in
 * tearDown shuts whatever was opened. Server-side effects are checked by calling the stub server
 * directly with serverGet.
 */
package com.torvenia.zjs.ui.activity

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.closeScreens
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.openMeTab
import com.torvenia.zjs.testsupport.reshow
import com.torvenia.zjs.testsupport.returnResult
import com.torvenia.zjs.testsupport.serverGet
import com.torvenia.zjs.testsupport.show
import com.torvenia.zjs.testsupport.started
import com.torvenia.zjs.testsupport.typeCode
import com.torvenia.zjs.ugc.ui.blacklist.BlacklistActivity
import com.torvenia.zjs.ui.view.CustomSeekBar
import com.torvenia.zjs.ui.view.SettingItemView
import com.torvenia.common.utils.MD5Util
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule

/** The settings screen from the Me tab: logging out, the text size, the blacklist and closing the account. */
@RunWith(RobolectricTestRunner::class)
class SystemSettingActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val app = ZJSApplication.getInstance()

    @Before
    fun setUp() {
        ARouterTestSupport.init(app)
        // No login here: the text-size test runs as a guest, while the other tests log in
        // themselves.
        app.onPrivacyAccepted()
    }

    @After
    fun tearDown() = closeScreens()

    private fun openSettings(main: MainActivity): SystemSettingActivity {
        main.findViewById<View>(R.id.item_setting).performClick()
        // started returns the SystemSettingActivity that main started, built and shown.
        return started(main, SystemSettingActivity::class.java)
    }

    @Test
    fun logoutEndsTheSessionOnTheServerToo() {
        logIn("13800000001", "123456")
        val main = openMeTab().get()
        // the tab's own refresh of the user is answered before the user goes on to log out
        server.server().awaitQuiet(300, 3000)
        awaitMain { true }
        val settings = openSettings(main)
        settings.findViewById<View>(R.id.item_blacklist).performClick()
        assertEquals(BlacklistActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)

        // The token is kept from before logout, so the server can be asked about the old session
        // afterwards.
        val token = app.token
        settings.findViewById<View>(R.id.btn_logout).performClick()
        // Settings finishes at once, while the server call completes in the background.
        assertTrue(settings.isFinishing)
        // Once the server has dropped the session, getUserInfo with the old token answers code
        // 505.
        awaitMain { serverGet(server, "user/getUserInfo?token=$token")["code"].asInt == 505 }
        // The result goes back to main and main is resumed, after which its header for a
        // logged-out user shows.
        returnResult(main, settings)
        reshow(main)
        awaitMain { main.findViewById<View>(R.id.layout_personal_center_header_unlogin).visibility == View.VISIBLE }
    }

    @Test
    fun theTextSizeChosenShowsInArticles() {
        val settings = openSettings(openMeTab().get())
        val row = settings.findViewById<SettingItemView>(R.id.item_text_size)
        // The row starts at 大.
        assertEquals("大", row.getValueStr())
        row.performClick()
        val sizes = started(settings, TextSizeSettingActivity::class.java)
        val bar = sizes.findViewById<CustomSeekBar>(R.id.seekbar_news_detail)
        // A press and release at the far right of the bar (width - 1, half the height) moves it to
        // its last step; each event uses the current uptime as both its down time and event time.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.width - 1f, bar.height / 2f, 0))
        }
        // The chosen step is stored under textSizeKey, and the rightmost step stores 4.
        awaitMain { SharedPreferencesMgr.getInt(ConstanceValue.textSizeKey, 0) == 4 }
        // Resuming settings re-reads its rows, so the row then shows 超大.
        reshow(settings)
        assertEquals("超大", row.getValueStr())

        val article = show(ArticleNewsActivity::class.java, ArticleNewsActivity.newIntent(app, "1001", 0)).get()
        // An article opened afresh carries the chosen size in its web view's user agent.
        assertTrue("Android.zjsnews.cn.bigger" in article.webView.settings.userAgentString)
    }

    @Test
    fun closingTheAccountNeedsItsCodeAndEndsIt() {
        logIn("13800000001", "123456")
        val settings = openSettings(openMeTab().get())
        settings.findViewById<View>(R.id.item_logoff).performClick()
        val logoff = started(settings, LogoffActivity::class.java)
        logoff.findViewById<View>(R.id.has_read).performClick()
        // The stub server holds the code it sent for this phone, looked up with the kind argument
        // 16; the wait ends once a code exists, and that code is typed in.
        awaitMain { server.server().smsCode("13800000001", 16) != null }
        typeCode(logoff, server.server().smsCode("13800000001", 16))
        awaitMain { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_positive) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        // Confirming the dialog ends the account, and the app's token turning empty marks the
        // local logout.
        awaitMain { app.token.isEmpty() }

        // the main screen's own refresh of the closed account may open the login screen as well
        val started = generateSequence { shadowOf(logoff).nextStartedActivity }.map { it.component!!.className }.toList()
        assertTrue(MainActivity::class.java.name in started)
        // The closed account can no longer log in: the server answers the MD5-hashed password
        // login with its wrong phone-or-password message.
        assertEquals("手机号或密码错误", serverGet(server, "user/loginByPwd?mobile=13800000001&pwd=" + MD5Util.md5("123456"))["msg"].asString)
    }
}
