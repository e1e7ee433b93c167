/*
 * Opens audio item 1004 from the home list and waits for its text and for the shared MusicPlayer
 * to be playing. It then toggles play twice, likes the item and adds it to favourites from the
 * share sheet. Playback is faked by ShadowMediaPlayer, whose provider answers every data source
 * with the same media info. MusicPlayer.instance is shared, so tearDown releases it after the
 * screens close, keeping a playing player out of the next test.
 */
package com.torvenia.zjs.ui.activity

import android.Manifest
import android.view.View
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.NewsBaseReq
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.Screens
import com.torvenia.zjs.testsupport.awaitShown
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.newsRow
import com.torvenia.zjs.testsupport.texts
import com.torvenia.zjs.testsupport.shareSheet
import com.torvenia.zjs.utils.MusicPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.server.StubServerRule

/** An audio item from the home list: it plays, pauses and plays again; its like and favourite reach the server. */
@RunWith(RobolectricTestRunner::class)
class AudioActivityTest {

    @get:Rule
    val server = StubServerRule()
    private val screens = Screens()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
        // the device can play the server's audio file: three minutes long
        shadowOf(ZJSApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // MediaInfo takes a duration in milliseconds and a preparation delay. 180000 ms is three
        // minutes, and a delay of 0 lets prepare finish at once.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(180_000, 0) }
    }

    @After
    fun tearDown() {
        screens.closeAll()
        // The player is a single shared instance, so it has to be released here as well as when
        // the screens close.
        MusicPlayer.instance.releasePlayer()
    }

    /**
     * Reads the server's counts for news 1004 as user 10001, blocking until the answer comes.
     */
    private fun counters() = Api.services.getNewsInteractiveInfo(NewsBaseReq("1004", "10001")).blockingFirst().data!!

    @Test
    fun theAudioPlaysPausesAndItsLikeAndFavouriteReachTheServer() {
        logIn("13800000001", "123456")
        val main = screens.main()
        main.newsRow("早间新闻播报").findViewById<View>(R.id.root_view).performClick()
        val audio = screens.next(main, AudioActivity::class.java)
        val player = MusicPlayer.instance
        awaitShown { "今日要闻音频版。" in texts(audio.window.decorView) && player.isPlaying() }
        val play = audio.findViewById<View>(R.id.img_play)
        // The play button's selected state mirrors the player: selected while playing.
        assertTrue(play.isSelected)

        // Each tap toggles playback, and the selected state follows it both ways.
        play.performClick()
        awaitShown { !player.isPlaying() }
        assertFalse(play.isSelected)
        play.performClick()
        awaitShown { player.isPlaying() }
        assertTrue(play.isSelected)

        audio.findViewById<View>(R.id.img_vote).performClick()
        awaitShown { audio.findViewById<View>(R.id.img_vote).isSelected }
        // The server's like count after the tap is 9.
        assertEquals(9, counters().likeCount)
        // the favourite is in the share sheet
        audio.findViewById<View>(R.id.btn_share).performClick()
        audio.shareSheet().findViewById<View>(R.id.ll_collection).performClick()
        awaitShown { audio.findViewById<View>(R.id.img_collect).isSelected }
        // opFav 1 marks the favourite as this reader's own.
        assertEquals(1, counters().opFav)
    }
}
