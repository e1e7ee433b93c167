package com.torvenia.zjs.ui.activity

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.event.WebEvent
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.fenlaro.mobile.lib.fm.AlbumDetailActivity
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule

/** The main screen: the home tab's news from the server, its tabs, a forced update, an FM deep link, the double back press. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val server = StubServerRule()

    @Before
    fun setUp() {
        // the routes are seeded before the consent starts ARouter (once per test JVM)
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
    }

    private val opened = mutableListOf<ActivityController<MainActivity>>()

    /** Each test's screen goes away with it, and with it its EventBus subscriptions. */
    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    private fun open() = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun opensOnTheHomeTabWithTheServersNews() {
        val main = open()
        awaitMain { "城市新区规划发布" in texts(main.window.decorView) }
        assertTrue(MainActivity.isHomeTab())
    }

    @Test
    fun theTabBarOpensEachTab() {
        val main = open()
        for (tab in intArrayOf(R.id.tab_government, R.id.tab_ugc, R.id.tab_mine)) {
            main.findViewById<View>(tab).performClick()
            assertTrue(main.findViewById<View>(tab).isSelected)
        }
        assertFalse(MainActivity.isHomeTab())
    }

    @Test
    fun aForcedUpdateKeepsItsDialogUp() {
        server.server().publishVersion(999, true, "请更新到新版本")
        open()
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun anFmLinkOpensTheAlbumFromItsRoute() {
        EventBus.getDefault().postSticky(WebEvent("0").apply { param1 = "2001" })
        val main = open()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(AlbumDetailActivity::class.java.name, next.component!!.className)
        assertEquals("2001", next.getStringExtra("albumId"))
    }

    @Test
    fun backTwiceLeaves() {
        val main = open()
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(main.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }
}
