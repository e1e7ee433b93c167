/*
 * Robolectric tests run ChooseVideoCoverActivity over a video whose duration and frames come from
 * ShadowMediaMetadataRetriever. That data is keyed by a DataSource built from the same Uri the
 * intent carries. The helper gives each frame a different width, so a test can tell which frame
 * landed where by reading a bitmap's width. The screen fills the static
 * AddDynamicActivity.bitmapList, and the chosen cover is read back from that list. tearDown
 * empties the list so the indexes in one test are not shifted by frames left from an earlier test.
 */
package com.torvenia.zjs.ugc.ui.video

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.ugc.pause
import com.torvenia.zjs.ugc.ui.publish.AddDynamicActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/** The cover of a video post: its frames offered, one chosen. */
@RunWith(RobolectricTestRunner::class)
class ChooseVideoCoverActivityTest {

    /**
     * bitmapList is reached statically, so it outlives each activity. Clearing it after every test
     * means index 0 is always the first frame of the current video.
     */
    @After
    fun tearDown() = AddDynamicActivity.bitmapList.clear()

    /** A 12 s video whose frame i (at i * 2 s) is 16 + i pixels wide, its cover screen open. */
    private fun openCoverOfA12sVideo(frames: IntRange): ActivityController<ChooseVideoCoverActivity> {
        val app = ZJSApplication.getInstance()
        val video = Uri.parse("file:///sdcard/DCIM/walk.mp4")
        // The shadow finds metadata and frames by this DataSource. It has to be built from the
        // same Uri that getIntent receives, or the screen would find no frames.
        val source = DataSource.toDataSource(app, video)
        // The duration metadata is a millisecond count held as a string: 12000 is 12 s.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000")
        for (i in frames) {
            // addFrame takes its time in microseconds, so i * 2_000_000 is i * 2 s. For example, i
            // = 2 puts a bitmap 18 pixels wide at 4 s.
            ShadowMediaMetadataRetriever.addFrame(source, i * 2_000_000L, Bitmap.createBitmap(16 + i, 9, Bitmap.Config.ARGB_8888))
        }
        // setup() takes the activity through create, start and resume, so the thumbnail list can
        // bind.
        return Robolectric.buildActivity(ChooseVideoCoverActivity::class.java, ChooseVideoCoverActivity.getIntent(app, video)).setup()
    }

    @Test
    fun theVideosFramesAreOfferedAndTheChosenOneIsTheCover() {
        // frames every 2 s (a sixth of the video), the end included
        val controller = openCoverOfA12sVideo(frames = 0..6)
        val screen = controller.get()
        val frames = screen.findViewById<RecyclerView>(R.id.thumbnail_list)
        // Waits until all seven frames are in (0 s to 12 s in 2 s steps) and row 2 is laid out, so
        // the tap below has a view to hit.
        awaitMain { frames.adapter!!.itemCount == 7 && frames.findViewHolderForAdapterPosition(2) != null }
        // Before any tap, the first frame is already marked as the cover.
        assertTrue(AddDynamicActivity.bitmapList[0].isSelected)
        pause()
        // Row 2 is the frame at 4 s, 16 + 2 = 18 pixels wide.
        frames.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        screen.findViewById<View>(R.id.fb_complete).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // A width of 18 shows the tapped frame replaced the preselected frame 0, which is 16 wide.
        assertEquals(18, ChooseVideoCoverActivity.BitmapItem.getSelected(AddDynamicActivity.bitmapList)!!.bitmap.width)
        controller.pause().stop().destroy()
    }

    @Test
    fun aFrameTheVideoCannotGiveIsLeftOutAndTheOthersAreOffered() {
        // frames every 2 s, but none decodes at the very end (12 s)
        val controller = openCoverOfA12sVideo(frames = 0..5)
        val screen = controller.get()
        val frames = screen.findViewById<RecyclerView>(R.id.thumbnail_list)
        awaitMain { frames.adapter!!.itemCount == 6 && frames.findViewHolderForAdapterPosition(0) != null }
        // A frame the video cannot give must not close the screen.
        assertFalse(screen.isFinishing)
        val first = frames.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.iv_pic)
        // Row 0 still shows the 0 s frame, which is 16 pixels wide.
        assertEquals(16, (first.drawable as BitmapDrawable).bitmap.width)
        controller.pause().stop().destroy()
    }
}
