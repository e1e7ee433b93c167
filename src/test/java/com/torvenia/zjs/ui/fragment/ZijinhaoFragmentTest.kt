/*
 * Every test logs in during setUp and reaches the 紫金号 channel through openZijinhao. That helper
 * returns only once both a news row and the government-account header row are in the list. One
 * test taps an account: GovernmentHomeActivity must start, and the account must join the home
 * channel strip. The other opens "更多", subscribes to 秦淮发布 through a confirm dialog and checks that
 * the search box filters the accounts.
 */
package com.torvenia.zjs.ui.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.awaitRow
import com.torvenia.zjs.testsupport.awaitTexts
import com.torvenia.zjs.testsupport.findText
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.shownTexts
import com.torvenia.zjs.testsupport.tapText
import com.torvenia.zjs.ui.activity.GovernmentHomeActivity
import com.torvenia.zjs.ui.activity.GovernmentSubscribeActivity
import com.torvenia.zjs.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule

/** The media-account channel (6004): government accounts above its news, opening one, subscribing from "更多". */
@RunWith(RobolectricTestRunner::class)
class ZijinhaoFragmentTest {

    @get:Rule
    val server = StubServerRule()

    /**
     * Each controller built here is kept, so tearDown can pause, stop and destroy it.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
        // Logged in before each test, so subscribing has a user to record against.
        logIn("13800000001", "123456")
    }

    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    /** The channel's list: its news, and above them its header of government accounts. */
    private fun openZijinhao(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        awaitTexts(main.window.decorView, "紫金号")
        tapText(main.window.decorView, "紫金号")
        val list = main.findViewById<RecyclerView>(R.id.rv_news)
        // Both rows are awaited, so the tests start with the news and the account header loaded.
        awaitRow(list, "玄武区启动老旧小区改造")
        awaitRow(list, "平安南京")
        return main
    }

    @Test
    fun anAccountOpensItsNewsAndJoinsTheHomeChannels() {
        val main = openZijinhao()
        tapText(main.window.decorView, "平安南京")
        val opening = shadowOf(main).nextStartedActivity
        assertEquals(GovernmentHomeActivity::class.java.name, opening.component!!.className)
        // the account is added to the user's home channels, which reload with it
        awaitTexts(main.findViewById(R.id.horizontalScroll), "平安南京")

        // Built from the captured intent, so it shows the tapped account.
        val home = Robolectric.buildActivity(GovernmentHomeActivity::class.java, opening).also { opened += it }.setup().get()
        awaitTexts(home.window.decorView, "警方提醒：谨防电信诈骗")
        assertEquals("平安南京", home.findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun subscribingAnAccountMarksItsRowAndTheSearchBoxFilters() {
        val main = openZijinhao()
        tapText(main.window.decorView, "更多")
        val opening = shadowOf(main).nextStartedActivity
        assertEquals(GovernmentSubscribeActivity::class.java.name, opening.component!!.className)
        val subscribe = Robolectric.buildActivity(GovernmentSubscribeActivity::class.java, opening).also { opened += it }.setup().get()
        awaitTexts(subscribe.window.decorView, "秦淮发布")

        // The row is the parent of the name's text view; its own btn_subscribe is the one pressed.
        val row = findText(subscribe.window.decorView, "秦淮发布")!!.parent as View
        row.findViewById<View>(R.id.btn_subscribe).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        // The stub server's subscription for 10001 must read 7002 before the row's label is
        // checked.
        awaitMain { server.server().govSubscription("10001") == "7002" }
        awaitMain { row.findViewById<TextView>(R.id.btn_subscribe).text == subscribe.getString(R.string.subscribed) }

        // The filter is checked right after setText with no wait, so it runs on the text change
        // itself: names holding 南京 stay and 秦淮发布 goes.
        subscribe.findViewById<EditText>(R.id.et_search_content).setText("南京")
        val shown = shownTexts(subscribe.window.decorView)
        assertTrue("南京发布" in shown && "南京教育" in shown)
        assertFalse("秦淮发布" in shown)
    }
}
