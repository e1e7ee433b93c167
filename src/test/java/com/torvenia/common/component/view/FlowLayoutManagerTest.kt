/*
 * Lays out five fixed-size views in a 300 px wide RecyclerView that uses FlowLayoutManager. Items
 * must go left to right and move to a new row when the next width would pass the right edge. The
 * list's height must wrap to the rows it holds.
 */
package com.torvenia.common.component.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.common.CommonTestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class FlowLayoutManagerTest {

    /** Tags of the given widths, 20 px high each. */
    private class Tags(val widths: List<Int>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Plain empty views. Their size comes only from the layout params set when they are bound.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Setting the params at bind time gives each position its own width and a height of 20
            // px, which is what the layout manager measures.
            holder.itemView.layoutParams = RecyclerView.LayoutParams(widths[position], 20)
        }

        override fun getItemCount() = widths.size
    }

    @Test
    fun tagsFillARowAndWrapWhenTheNextOneDoesNotFit() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = FlowLayoutManager()
        list.adapter = Tags(listOf(100, 150, 60, 200, 100))
        activity.setContentView(list, ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Idling the main looper runs the pending layout pass before any positions are read.
        shadowOf(Looper.getMainLooper()).idle()

        val tops = (0 until 5).map { list.getChildAt(it).top }
        val lefts = (0 until 5).map { list.getChildAt(it).left }
        // 100 + 150 fit in 300, 60 does not; 60 + 200 fit, 100 does not.
        assertEquals(listOf(0, 0, 20, 20, 40), tops)
        // Row 1 is at 0 and 100. Row 2 is at 0 and 60. For the last item, 60 + 200 = 260 fits in
        // 300, but 260 + 100 = 360 does not, so it starts row 3 at 0.
        assertEquals(listOf(0, 100, 0, 60, 0), lefts)
        // Three rows of 20 px give 60, because the list's height is WRAP_CONTENT.
        assertEquals(60, list.height)
    }
}
