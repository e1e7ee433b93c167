/*
 * Drives the video screens against the stub server through the Screens helper, which opens
 * activities and closes all of them after each test. The first test taps a home-list row and
 * checks that the recommend screen lists the tapped video first and then the server's other
 * videos. The second test logs in and opens a video's detail directly. It then likes the video and
 * a comment, checking the counts the server returns.
 */
package com.torvenia.zjs.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.NewsBaseReq
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.Screens
import com.torvenia.zjs.testsupport.awaitShown
import com.torvenia.zjs.testsupport.find
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.newsRow
import com.torvenia.zjs.testsupport.reveal
import com.torvenia.zjs.testsupport.rowOf
import com.torvenia.zjs.testsupport.texts
import com.torvenia.zjs.testsupport.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

/** Video news: the recommended videos after the one opened from the home list, and the video detail screen. */
@RunWith(RobolectricTestRunner::class)
class VideoRecommendActivityTest {

    /**
     * The rule is set up for each test, so every request the screens make gets the stub server's
     * fixed answers.
     */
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
    fun theOpenedVideoIsFollowedByTheServersOtherVideos() {
        val main = screens.main()
        main.newsRow("江边晨跑的人们").findViewById<View>(R.id.root_view).performClick()
        val videos = screens.next(main, VideoRecommendActivity::class.java)
        // Four rows: the opened video, then three more from the server.
        awaitShown { videos.adapter.data.size == 4 }
        assertEquals(listOf("江边晨跑的人们", "360°看紫金山", "互动视频：老门东漫步", "警方提醒：谨防电信诈骗"), videos.adapter.data.map { it.title })
    }

    @Test
    fun theVideoDetailShowsTheVideoAndItsLikeReachesTheServer() {
        logIn("13800000001", "123456")
        // Builds the detail's intent with VideoNewsActivity.newIntent for news 1003, bypassing the
        // home list.
        val video = screens.open(VideoNewsActivity::class.java, VideoNewsActivity.newIntent(ZJSApplication.getInstance(), "1003", 3, 0, -1))
        awaitShown { "清晨的江边步道上，跑步的人们迎着朝阳。" in texts(video.window.decorView) }
        assertTrue("城市视频" in texts(video.window.decorView))
        video.findViewById<View>(R.id.vote_layout).performClick()
        awaitShown { video.findViewById<View>(R.id.img_vote).isSelected }
        // Reads the count from the server, not the screen, so 46 shows the like was sent and
        // counted.
        assertEquals(46, Api.services.getNewsInteractiveInfo(NewsBaseReq("1003", "10001")).blockingFirst().data!!.likeCount)

        // a comment's like and its unlike show as the server answers them
        fun comment(): View {
            // The row is looked up again on each call, because after a click the list may rebind
            // and an old view could show another row.
            val list = video.findViewById<RecyclerView>(R.id.ryc_main)
            awaitShown { reveal(list, "明天我也去跑步。"); "明天我也去跑步。" in texts(list) }
            return rowOf(find(list, withText("明天我也去跑步。"))!!)
        }
        comment().findViewById<View>(R.id.img_zan).performClick()
        // The like takes the comment's count from 2 to 3, and the unlike below takes it back to 2.
        awaitShown { comment().findViewById<TextView>(R.id.tv_comment_zan_count).text == "3" }
        comment().findViewById<View>(R.id.img_zan).performClick()
        awaitShown { comment().findViewById<TextView>(R.id.tv_comment_zan_count).text == "2" }
        assertFalse(comment().findViewById<View>(R.id.img_zan).isSelected)
    }
}
