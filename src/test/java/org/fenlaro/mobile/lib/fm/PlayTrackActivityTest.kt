/*
 * Plays album 101's tracks through StarrySky and checks four things: the player screen, the
 * progress timer that writes play history into FmDatabase, the EasyFloat mini-player shown once
 * the player screen closes, and the player's notification. openFirstTrack starts track 2001 of
 * album 101 and waits until it plays. playFor advances the main looper so the timer ticks, then
 * polls the saved percent. startModules gives every track a 180-second duration, so percentages
 * follow from seconds played.
 */
package org.fenlaro.mobile.lib.fm

import android.os.Looper
import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzf.easyfloat.EasyFloat
import com.lzx.starrysky.StarrySky
import com.torvenia.common.CommonTestApp
import com.torvenia.zjs.testsupport.awaitMain
import kotlinx.coroutines.runBlocking
import org.fenlaro.mobile.lib.fm.FmTestSupport.open
import org.fenlaro.mobile.lib.fm.FmTestSupport.route
import org.fenlaro.mobile.lib.fm.model.bean.TrackListReq
import org.fenlaro.mobile.lib.fm.model.data.FmDatabase
import org.fenlaro.mobile.lib.fm.utils.FmIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A track played from /fm/Track (FmIntent.openTrack), its controls, its progress timer and its history. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class PlayTrackActivityTest {
    @get:Rule
    val stub = stubs.server.StubServerRule()

    @Before
    fun setUp() = FmTestSupport.startModules()

    private fun openFirstTrack(): PlayTrackActivity {
        val activity = open(PlayTrackActivity::class.java) { FmIntent.openTrack("2001", "101") }
        // Waiting for isPlaying ensures the playlist is loaded and playback has started before any
        // control is tapped.
        awaitMain { StarrySky.with().isPlaying() }
        return activity
    }

    private fun PlayTrackActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Plays on for the time and a half second more, the progress timer ticking each second, then waits for the history it saves. */
    private fun playFor(seconds: Long, songId: Long, until: (Int?) -> Boolean): Int? {
        // idleFor runs every main-looper task due in the span. The extra half second lets the tick
        // at the last whole second run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 500))
        var percent: Int? = null
        // The percent is polled until the caller's condition accepts it, and the last value read
        // is returned.
        awaitMain {
            percent = FmDatabase.historyDao.getPercentById(songId)
            until(percent)
        }
        return percent
    }

    @Test
    fun playingATrackMovesThePlayerAndSavesItsHistory() {
        val activity = openFirstTrack()
        assertEquals("第一集 石头城", activity.text(R.id.tv_track_name))
        assertEquals("金陵故事", activity.text(R.id.tv_album_name))
        assertEquals(listOf("2001", "2002", "2003"), StarrySky.with().getPlayList().map { it.songId })

        // 18 s of 180 played: the history row says 10 %, under the album
        assertEquals(10, playFor(18, 2001) { it == 10 })
        // getTrackById is a suspend call, hence runBlocking. Exactly one row is expected for the
        // track, and its groupId is the album id.
        val history = runBlocking { FmDatabase.historyDao.getTrackById(2001) }!!.single()
        assertEquals(101L, history.groupId)
        assertEquals("00:18", activity.text(R.id.tv_current))

        activity.findViewById<View>(R.id.fl_play_pause).performClick()
        // The pause shows in the playback state at once, so no wait is needed. The second click
        // resumes.
        assertEquals("PAUSE", StarrySky.with().playbackState().value!!.stage)
        assertFalse(StarrySky.with().isPlaying())
        activity.findViewById<View>(R.id.fl_play_pause).performClick()
        assertTrue(StarrySky.with().isPlaying())

        activity.findViewById<View>(R.id.lav_next).performClick()
        // After next, both playback and the displayed name are awaited, since they update
        // asynchronously.
        awaitMain { StarrySky.with().isPlaying() && activity.text(R.id.tv_track_name) == "第二集 秦淮河" }
        assertEquals("2002", StarrySky.with().getNowPlayingSongId())
        activity.findViewById<View>(R.id.lav_pre).performClick()
        awaitMain { StarrySky.with().getNowPlayingSongId() == "2001" && StarrySky.with().isPlaying() }
    }

    @Test
    fun theProgressTimerStopsWithThePlayerAndCountsTheLastSecondsAsPlayed() {
        val activity = openFirstTrack()
        // rewinding needs 16 s played
        activity.findViewById<View>(R.id.tv_skip_pre).performClick()
        assertEquals(activity.getString(R.string.fm_play_skip_pre_process_less_15), ShadowToast.getTextOfLatestToast())

        // two seconds before the end counts as the whole track
        StarrySky.with().seekTo(177_000)
        // From 177 s, two more seconds reach about 179 of 180 s, which is recorded as 100 rather
        // than 99.
        assertEquals(100, playFor(2, 2001) { it == 100 })

        // paused, the timer stops: nothing more is saved
        StarrySky.with().seekTo(90_000)
        activity.findViewById<View>(R.id.fl_play_pause).performClick()
        // 90 s would be 50 percent, so a value still at 100 after five seconds shows no tick ran
        // while paused. until { true } takes the first read.
        assertEquals(100, playFor(5, 2001) { true })
    }

    /** The floating mini-player the app shows when the player screen closes, and the player's notification. */
    @Test
    fun theFloatingPlayerAndTheNotificationControlThePlayer() {
        // The controller is kept, not only the activity, so the album screen's lifecycle can be
        // moved by hand around the player's.
        val albumScreen = FmTestSupport.controller(AlbumDetailActivity::class.java) { route("/fm/Detail").withString("albumId", "101").navigation() }
        val album = albumScreen.get()
        awaitMain { album.findViewById<View>(R.id.include_track_list) != null }
        val tracks = album.findViewById<View>(R.id.include_track_list).findViewById<RecyclerView>(R.id.recyclerview)
        awaitMain { (tracks.adapter as BaseQuickAdapter<*, *>).data.size == 3 }
        // Tapping row 1 starts the player, and its intent is captured to build it. The album is
        // paused before the player's setup and stopped after it.
        val player = Robolectric.buildActivity(PlayTrackActivity::class.java, FmTestSupport.start { tracks.row(1).performClick() })
        albumScreen.pause()
        player.setup()
        albumScreen.stop()
        // Row 1 is track 2002.
        awaitMain { StarrySky.with().isPlaying() && StarrySky.with().getNowPlayingSongId() == "2002" }

        // the player screen closes: the mini-player floats over the album
        player.pause()
        albumScreen.start().resume()
        player.stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val float = EasyFloat.getAppFloatView("floatPlayer")!!
        assertTrue(EasyFloat.appFloatIsShow("floatPlayer"))
        val pages = float.findViewById<ViewPager2>(R.id.viewpager2_tracks)
        // The mini-player pages hold the album's three tracks and stand on the second, the playing
        // 2002.
        assertEquals(3, pages.adapter!!.itemCount)
        assertEquals(1, pages.currentItem)
        // The float's control pauses the shared player.
        float.findViewById<View>(R.id.fl_play_pause).performClick()
        assertFalse(StarrySky.with().isPlaying())
        // a track of the mini-player's list opens its own player page
        val track = FmTestSupport.start { (pages.getChildAt(0) as RecyclerView).row(1).performClick() }
        assertEquals(PlayTrackActivity::class.java.name, track.component!!.className)
        assertEquals(TrackListReq("2002", "101", null), track.getParcelableExtra<TrackListReq>("trackListReq"))

        // the notification's actions: play again, and favorite (the app's NotificationReceiver)
        val notification = { shadowOf(album.getSystemService(NotificationManager::class.java)).allNotifications.single() }
        assertEquals("第二集 秦淮河", shadowOf(notification()).contentTitle.toString())
        // Sending the play action's PendingIntent resumes the player that the float paused.
        notification().actions.first { it.title == "播放" }.actionIntent.send()
        awaitMain { StarrySky.with().isPlaying() }
        notification().actions.first { it.title == "收藏" }.actionIntent.send()
        // After favoriting, the notification is re-posted with a changed action title, which is
        // awaited.
        awaitMain { notification().actions.any { it.title == "已收藏" } }

        // closing the mini-player releases the player
        float.findViewById<View>(R.id.iv_close).performClick()
        // Closing the mini-player removes its float view and stops playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertNull(EasyFloat.getAppFloatView("floatPlayer"))
        assertFalse(StarrySky.with().isPlaying())
    }
}
