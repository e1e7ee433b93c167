/*
 * Drives PhotoPickerFragment inside a Robolectric activity. The test waits for the fragment's own
 * media load, then hands it a cursor of five rows and taps the check mark of four cells against a
 * selectableCount of 3, so the fourth tap must be refused with a toast. The next button starts
 * disabled and is enabled once something is checked. Clicking it must put the paths of the checked
 * cells into the activity's result intent.
 */
package com.torvenia.common.component.photopicker.picker

import android.app.Activity
import android.database.MatrixCursor
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.common.CommonTestApp
import com.torvenia.common.R
import com.zhihu.matisse.internal.loader.MediaStoreLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class PhotoPickerFragmentTest {

    @Test
    fun checksStopAtTheSelectableCountAndNextReturnsTheCheckedFiles() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = PhotoPickerFragment.newInstance(selectableCount = 3)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The device has no pictures here: wait for the picker's own (empty) load, then show five.
        val deadline = System.currentTimeMillis() + 5000
        // Polls until the adapter holds a cursor, so the fragment's own load cannot later replace
        // the rows given below. After 5 s the loop stops waiting and the test goes on.
        while (fragment.albumMediaAdapter.cursor == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val pictures = MatrixCursor(MediaStoreLoader.MEDIA_COLUMNS)
        // Each row fills MEDIA_COLUMNS in its order. Only the path, p1 to p5, is checked later.
        for (i in 1..5) pictures.addRow(arrayOf<Any>(i.toLong(), "image/jpeg", 1000L, 0L, "/sdcard/DCIM/p$i.jpg"))
        // Calls the load callback directly, as the loader would, so the grid shows these five
        // rows.
        fragment.onAlbumMediaLoad(pictures)
        shadowOf(Looper.getMainLooper()).idle()

        val next = fragment.requireView().findViewById<TextView>(R.id.btn_next)
        assertFalse(next.isEnabled)
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // Four taps against a limit of three, so the last one must be refused.
        for (i in 0 until 4) {
            // Idling first lets the grid lay out, so the view holder lookup below finds the cell.
            shadowOf(Looper.getMainLooper()).idle()
            // Each cell is the picture with its check mark on top.
            (grid.findViewHolderForAdapterPosition(i)!!.itemView as ViewGroup).getChildAt(1).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(3, fragment.getSelectedCount())
        // The toast text carries the limit passed to newInstance.
        assertEquals("最多只能选择 3 个文件", ShadowToast.getTextOfLatestToast())
        assertTrue(next.isEnabled)
        next.performClick()
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // extra_image_results holds the paths of cells 0 to 2. The refused cell 3 is absent.
        assertEquals(listOf("/sdcard/DCIM/p1.jpg", "/sdcard/DCIM/p2.jpg", "/sdcard/DCIM/p3.jpg"),
                result.getStringArrayListExtra("extra_image_results"))
    }
}
