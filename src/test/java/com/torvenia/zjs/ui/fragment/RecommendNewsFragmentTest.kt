/*
 * Opens the main screen and waits for the home tab's channel bar, filled from the server's
 * channels. It marks the first 推荐 row "不感兴趣" through its dialog and waits until the stub server
 * records the dislike. Then it checks the row is gone from the adapter. Switching to 要闻 and back
 * to 推荐 refreshes the list, which must still leave that row out, with the server holding one
 * dislike.
 */
package com.torvenia.zjs.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.News
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.Screens
import com.torvenia.zjs.testsupport.awaitShown
import com.torvenia.zjs.testsupport.newsRow
import com.torvenia.zjs.testsupport.texts
import com.torvenia.zjs.testsupport.tapText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule

/** The home tab's channels and the 推荐 list: "not interested" takes a row out for good. */
@RunWith(RobolectricTestRunner::class)
class RecommendNewsFragmentTest {

    @get:Rule
    val server = StubServerRule()
    private val screens = Screens()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
    }

    @After
    fun tearDown() = screens.closeAll()

    @Test
    fun notInterestedTakesTheRowOutAndARefreshLeavesItOut() {
        val main = screens.main()
        val row = main.newsRow("城市新区规划发布")
        // The row's parent is the 推荐 list itself, whose adapter data is read below.
        val list = row.parent as RecyclerView
        // the channel bar comes from the server's channels
        val bar = main.findViewById<View>(R.id.tab_layout)
        awaitShown { listOf("推荐", "同城", "要闻", "视频", "专题").all { it in texts(bar) } }

        row.findViewById<View>(R.id.img_not_taste).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        tapText(dialog.window!!.decorView, "不感兴趣")
        // Waits until the stub server's dislikes hold 1001, so the removal checked below comes
        // after the server call.
        awaitShown { (server.server().state("dislikes") as JsonObject?)?.toString()?.contains("1001") == true }
        // A lambda, so each call reads the adapter's current data.
        val titles = { (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as News).title } }
        assertFalse("城市新区规划发布" in titles())
        // The row count after the removal; a larger count later shows the refresh added rows.
        val before = titles().size

        // leaving the channel and coming back to it at the top refreshes it
        tapText(bar, "要闻")
        tapText(bar, "推荐")
        awaitShown { titles().size > before }
        assertFalse("城市新区规划发布" in titles())
        // Still one entry, so the refresh did not add a second dislike.
        assertEquals(1, (server.server().state("dislikes") as JsonObject).size())
    }
}
