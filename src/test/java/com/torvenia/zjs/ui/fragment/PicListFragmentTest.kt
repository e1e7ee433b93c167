/*
 * Opens the main screen against the stub server and selects the 图集 channel by its text. The first
 * test checks that the list shows one cover per group. It then builds the viewer from the intent
 * the cover's tap started and pages through the group. The second test empties the list's adapter
 * by hand, then leaves the tab and picks it again. It expects the server's covers to come back.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.ugc.allFragments
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.awaitTexts
import com.torvenia.zjs.testsupport.shownTexts
import com.torvenia.zjs.testsupport.tapText
import com.torvenia.zjs.ui.activity.MainActivity
import com.torvenia.zjs.ui.activity.MeiPianDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServerRule
import java.time.Duration

/** The pictures channel (6001): its covers from the server, a cover opening its group in the picture viewer. */
@RunWith(RobolectricTestRunner::class)
class PicListFragmentTest {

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
    }

    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    @Test
    fun aCoverOpensItsGroupInTheViewer() {
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        // The channel's name comes from the server, so the test waits for it before tapping.
        awaitTexts(main.window.decorView, "图集")
        tapText(main.window.decorView, "图集")
        awaitTexts(main.window.decorView, "秦淮灯会")
        // one cover a group: the group's second picture is not listed
        assertFalse("山顶云海" in shownTexts(main.window.decorView))

        tapText(main.window.decorView, "紫金山日出")
        // Robolectric only records the start, so the viewer is built from this intent below.
        val opening = shadowOf(main).nextStartedActivity
        assertEquals(MeiPianDetailActivity::class.java.name, opening.component!!.className)
        val viewer = Robolectric.buildActivity(MeiPianDetailActivity::class.java, opening).also { opened += it }.setup().get()
        awaitMain { viewer.findViewById<TextView>(R.id.tv_title).text == "紫金山日出" }
        val pager = viewer.findViewById<ViewPager>(R.id.view_pager)
        // The group holds two pictures, 紫金山日出 and 山顶云海.
        assertEquals(2, pager.adapter!!.count)
        // Setting currentItem directly swaps the title and content at once, as the asserts right
        // after it show with no wait.
        pager.currentItem = 1
        assertEquals("山顶云海", viewer.findViewById<TextView>(R.id.tv_title).text)
        // The content is the picture's text, then a blank line, then the 拍摄 credit.
        assertEquals("日出后山顶云海翻涌。\n\n拍摄：李晨", viewer.findViewById<TextView>(R.id.tv_content).text)
    }

    @Test
    fun theTabChosenAgainWithTheListAtTheTopReloadsIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        awaitTexts(main.window.decorView, "图集")
        tapText(main.window.decorView, "图集")
        awaitTexts(main.window.decorView, "秦淮灯会")
        // the list as an empty answer would have left it
        val list = allFragments(main.supportFragmentManager).filterIsInstance<PicListFragment>().single().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        (list.adapter as BaseQuickAdapter<*, *>).setNewData(null)
        awaitMain { "秦淮灯会" !in shownTexts(main.window.decorView) }
        // a while later, once the first load's refresh header has gone back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Leaving for 专题 and coming back to 图集 is what the reload checked next depends on.
        tapText(main.window.decorView, "专题")
        tapText(main.window.decorView, "图集")
        awaitTexts(main.window.decorView, "秦淮灯会")
    }
}
