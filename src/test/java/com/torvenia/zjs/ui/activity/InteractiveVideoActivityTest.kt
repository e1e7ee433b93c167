/*
 * Opens an interactive video from the 视频 list and checks what appears around the player. The first
 * test covers the related videos, a tag that shows only once playback reaches its time, and the
 * vote dialog loading its page. The second covers the news ad. Playback is driven by calling the
 * player view's positionCallback directly, then advancing the main looper's clock.
 */
package com.torvenia.zjs.ui.activity

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.testsupport.NewsFromMain
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.findText
import com.torvenia.zjs.testsupport.tap
import com.torvenia.zjs.ui.view.customDialog.InteractiveVoteDialog
import com.torvenia.zjs.ui.view.player.SimplePlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServerRule
import java.time.Duration

/** An interactive video (news type 18) from the 视频 list: its similar videos, a tag at its time, its vote's page, its ad. */
@RunWith(RobolectricTestRunner::class)
class InteractiveVideoActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val news = NewsFromMain()

    @After
    fun tearDown() = news.close()

    @Test
    fun aTagShowsAtItsTimeAndTheVoteOpensItsPage() {
        val video = news.open("视频", "互动视频：老门东漫步")
        awaitMain { video.findViewById<View>(R.id.layout_related_videos).visibility == View.VISIBLE }

        // The host decodes no video: the player's report once ready and playing from the start, as ExoPlayer makes it.
        video.findViewById<SimplePlayerView>(R.id.video_view).positionCallback!!.invoke(0L, 90_000L, true)
        // After 4 seconds the tag must still be missing, and after 6 in all it must show, so its
        // time lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertNull(video.findText("老门东牌坊"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNotNull(video.findText("老门东牌坊"))

        tap(video.findViewById(R.id.img_news_vote))
        // The vote opens as a dialog fragment, not an activity; single fails if there is none or
        // more than one.
        val vote = (video as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<InteractiveVoteDialog>().single()
        awaitMain { vote.view != null }
        // The vote page's URL is voteUrl followed by the vote's id, 71.
        assertEquals(ConstanceValue.voteUrl + "71", shadowOf(vote.requireView().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun theNewsAdShowsUnderTheVideoAndOpensNothingByItself() {
        val video = news.open("视频", "互动视频：老门东漫步")
        val ad = video.findViewById<View>(R.id.layout_news_ad)
        awaitMain { ad.visibility == View.VISIBLE }

        assertEquals("夏季消费节", ad.findViewById<TextView>(R.id.image_none_title).text.toString())
        // Showing the ad must start no screen.
        assertNull(shadowOf(video).nextStartedActivity)
    }
}
