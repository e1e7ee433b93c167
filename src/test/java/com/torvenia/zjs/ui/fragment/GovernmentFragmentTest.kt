/*
 * Logs in, opens the main screen and switches to the Government tab. It waits for the tab's home
 * news and for the department accounts loaded by their own request. The test then opens the
 * department view, picks 南京教育 from the channel guide and subscribes through a confirm dialog,
 * waiting for the server to record it before checking the button's label. Finally the search box
 * must start SearchActivity.
 */
package com.torvenia.zjs.ui.fragment

import android.view.View
import android.widget.TextView
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.awaitTexts
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.tapText
import com.torvenia.zjs.ui.activity.MainActivity
import com.torvenia.zjs.ui.activity.SearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The Government tab: its home news, a sub-tab's accounts and their news, subscribing to one, the search box. */
@RunWith(RobolectricTestRunner::class)
class GovernmentFragmentTest {

    @get:Rule
    val server = StubServerRule()

    /**
     * Each controller built here is kept, so tearDown can pause, stop and destroy it, in that
     * order.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
    }

    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    @Test
    fun aDepartmentsNewsAndItsSubscription() {
        logIn("13800000001", "123456")
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        val screen = main.window.decorView
        main.findViewById<View>(R.id.tab_government).performClick()
        awaitTexts(screen, "市政府常务会议部署防汛工作")
        // the sub-tabs' accounts come in a request of their own
        val government = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<GovernmentFragment>().single()
        // GovernmentFragment is nested in a fragment of the main screen, hence the search through
        // each child manager; single() fails unless exactly one is found. The wait holds the
        // department tap until the accounts are in.
        awaitMain { government.departChannels.isNotEmpty() }

        main.findViewById<View>(R.id.gove_depart).performClick()
        // the first department's news, and the guide to pick another
        awaitTexts(screen, "警方提醒：谨防电信诈骗", "南京教育")
        // Taps inside the channel guide only, so the same text elsewhere on screen is not hit.
        tapText(main.findViewById(R.id.fl_channel_guide), "南京教育")
        awaitTexts(screen, "中小学暑假安排公布")
        val channelName = main.findViewById<TextView>(R.id.channel_name)
        assertEquals("南京教育", channelName.text)

        val subscribe = main.findViewById<View>(R.id.subscribe_layout).findViewById<TextView>(R.id.subscribe_text)
        subscribe.performClick()
        // The subscription waits on a confirm dialog; its ok button sends it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok_btn).performClick()
        // The stub server's subscription for 10001 must read 7102 before the label is checked, so
        // the label is seen to follow the server.
        awaitMain { server.server().govSubscription("10001") == "7102" }
        awaitMain { subscribe.text == main.getString(R.string.subscribed) }

        main.findViewById<View>(R.id.search_layout).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
