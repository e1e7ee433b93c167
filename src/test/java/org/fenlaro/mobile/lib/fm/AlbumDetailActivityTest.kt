/*
 * Drives the FM album and layout screens through ARouter routes against the rule's server. Each
 * test runs startModules, opens the activity its route starts, and polls with awaitMain until the
 * asynchronous loads fill the adapters before asserting. Album 101 has three tracks, while 999 is
 * unknown and yields a toast with an empty list. Layout L1's audios are checked in both orders and
 * across pages. Sharing starts an intent from which FmShareActivity is built, and that activity
 * draws the code image from the server.
 */
package org.fenlaro.mobile.lib.fm

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.zjs.testsupport.awaitMain
import org.fenlaro.mobile.lib.fm.FmTestSupport.open
import org.fenlaro.mobile.lib.fm.FmTestSupport.route
import org.fenlaro.mobile.lib.fm.model.bean.LayoutAudio
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config
import com.torvenia.common.CommonTestApp
import com.torvenia.common.utils.ConstanceValue

/** An album and its tracks, opened the way the app's deep links open it (/fm/Detail with albumId). */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class AlbumDetailActivityTest {
    @get:Rule
    val stub = stubs.server.StubServerRule()

    @Before
    fun setUp() = FmTestSupport.startModules()

    @Test
    fun anAlbumShowsItsTracksFromTheServer() {
        val activity = open(AlbumDetailActivity::class.java) { route("/fm/Detail").withString("albumId", "101").navigation() }
        // The included track list may not exist right after setup, so it is awaited before being
        // looked up.
        awaitMain { activity.findViewById<View>(R.id.include_track_list) != null }
        val tracks = activity.findViewById<View>(R.id.include_track_list).findViewById<RecyclerView>(R.id.recyclerview)
        // The adapter is filled asynchronously. Waiting for 3 items ensures the server's tracks
        // have arrived before any text is read.
        awaitMain { (tracks.adapter as BaseQuickAdapter<*, *>).data.size == 3 }
        assertEquals("金陵故事", activity.findViewById<TextView>(R.id.tv_album).text.toString())
        // row() measures and lays the RecyclerView out 1080 wide, so view holders exist for the
        // asked positions.
        assertEquals("第一集 石头城", tracks.row(0).text(R.id.tv_title))
        assertEquals("主播：王珊", tracks.row(2).text(R.id.tv_reader))
    }

    @Test
    fun anAlbumTheServerDoesNotKnowSaysSoAndShowsNoTracks() {
        val activity = open(AlbumDetailActivity::class.java) { route("/fm/Detail").withString("albumId", "999").navigation() }
        // The toast is awaited first. The track list still appears afterwards, with no rows and an
        // empty album title.
        awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("专辑不存在或已下架", ShadowToast.getTextOfLatestToast())
        awaitMain { activity.findViewById<View>(R.id.include_track_list) != null }
        val tracks = activity.findViewById<View>(R.id.include_track_list).findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(0, (tracks.adapter as BaseQuickAdapter<*, *>).data.size)
        assertEquals("", activity.findViewById<TextView>(R.id.tv_album).text.toString())
    }

    /** /fm/LayoutList: a layout's audios, newest first, and oldest first once that order is chosen. */
    @Test
    fun aLayoutListsItsAudiosInTheOrderChosen() {
        val list = open(LayoutListActivity::class.java) { route("/fm/LayoutList").withString("title", "最新").withString("layoutId", "L1").navigation() }
        // This is a lambda, so each call reads the adapter's data as it is after any reload.
        val audios = { (list.mBinding.layoutList.adapter as BaseQuickAdapter<*, *>).data.map { (it as LayoutAudio).fmAudioId } }
        awaitMain { audios().size == 4 }
        assertEquals(listOf("2003", "2011", "2002", "2001"), audios())
        // Tapping the count text switches to oldest first, and the wait is for the oldest id to
        // come first.
        list.mBinding.countText.performClick()
        awaitMain { audios().first() == "2001" }
        assertEquals(listOf("2001", "2002", "2011", "2003"), audios())
    }

    /** Loading more at the end of a layout's list adds its next page (here 3 audios a page). */
    @Test
    fun aLayoutsNextPageIsAddedBelowItsFirst() {
        // pageSize is shared static state, so the old value is kept and restored in finally.
        // Otherwise later tests would also page by 3.
        val size = ConstanceValue.pageSize
        ConstanceValue.pageSize = 3
        try {
            val list = open(LayoutListActivity::class.java) { route("/fm/LayoutList").withString("title", "最新").withString("layoutId", "L1").navigation() }
            val audios = { (list.mBinding.layoutList.adapter as BaseQuickAdapter<*, *>).data.map { (it as LayoutAudio).fmAudioId } }
            awaitMain { audios().size == 3 }
            // laying the list out shows its end, which asks for the next page
            list.mBinding.layoutList.laidOut()
            awaitMain { audios().size == 4 }
            // L1 has four audios, so the second page adds one. The full list in the default order
            // shows the page was appended below the first, not put in its place.
            assertEquals(listOf("2003", "2011", "2002", "2001"), audios())
        } finally {
            ConstanceValue.pageSize = size
        }
    }

    /** An album shared with its mini-program code, drawn by the server. */
    @Test
    fun sharingAnAlbumShowsItsMiniProgramCode() {
        val album = open(AlbumDetailActivity::class.java) { route("/fm/Detail").withString("albumId", "101").navigation() }
        awaitMain { album.findViewById<TextView>(R.id.tv_album).text.isNotEmpty() }
        album.findViewById<View>(R.id.share_icon).performClick()
        // The intent carries the album id and shareFrom 3. The test builds FmShareActivity from
        // that intent itself.
        val intent = shadowOf(album).nextStartedActivity
        assertEquals("101", intent.getStringExtra("id"))
        assertEquals(3, intent.getIntExtra("shareFrom", 0))
        val share = Robolectric.buildActivity(FmShareActivity::class.java, intent).setup().get()
        val code = share.findViewById<ImageView>(R.id.qr_code_share)
        // The image arrives asynchronously from the server.
        awaitMain { code.drawable != null }
        // the code the server drew: a 200 x 200 QR image
        assertEquals(200, (code.drawable as BitmapDrawable).bitmap.width)
        assertEquals("金陵故事", share.findViewById<TextView>(R.id.bottom_title).text.toString())
    }
}
