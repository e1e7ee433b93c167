package com.torvenia.zjs.ui.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.awaitTexts
import com.torvenia.zjs.testsupport.tapText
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
import stubs.server.StubServerRule

/** The live list from the home screen's live button: the albums and every live, a live opening, an album's page. */
@RunWith(RobolectricTestRunner::class)
class LiveListActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
    }

    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    @Test
    fun theLivesOpenAndAnAlbumHasItsPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        main.findViewById<android.view.View>(R.id.ivOpenLive).performClick()
        val live = Robolectric.buildActivity(LiveListActivity::class.java, shadowOf(main).nextStartedActivity)
            .also { opened += it }.setup().get()
        val list = live.findViewById<RecyclerView>(R.id.recycler_view)
        awaitTexts(list, "节庆直播", "城市论坛图文直播")

        // the first row after the headers (which share one row) is the first live
        // (the sections come in requests of their own: the row takes the tap once the list is laid out)
        awaitMain {
            list.findViewHolderForAdapterPosition(1)?.itemView?.performClick()
            shadowOf(live).peekNextStartedActivity() != null
        }
        val opening = shadowOf(live).nextStartedActivity
        assertEquals(VideoLiveNewsActivity::class.java.name, opening.component!!.className)
        assertEquals("1006", opening.getStringExtra("video_live_news_id"))

        tapText(list, "更多")
        val album = Robolectric.buildActivity(LiveListActivity::class.java, shadowOf(live).nextStartedActivity)
            .also { opened += it }.setup().get()
        // each live's title follows its tags ("直播", "图文")
        awaitTexts(album.findViewById(R.id.recycler_view), "直播龙舟赛直播", "图文城市论坛图文直播")
        assertEquals("节庆直播", album.findViewById<TextView>(R.id.tv_title).text)
    }
}
