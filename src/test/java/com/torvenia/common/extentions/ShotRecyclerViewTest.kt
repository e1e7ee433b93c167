/*
 * Builds a RecyclerView with a BaseQuickAdapter that holds a 30 px header and three 50 px rows. It
 * checks that shotRecyclerView draws the header and every row into one bitmap as wide as the list
 * and as tall as their summed heights. Native graphics mode makes Robolectric create real bitmaps.
 */
package com.torvenia.common.extentions

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.CommonTestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShotRecyclerViewTest {

    /** Rows of 50 px that show their text, as the app's BaseQuickAdapter subclasses do. */
    private class Rows(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(0, data) {
        /**
         * Builds each row view in code instead of inflating layout id 0. Each row gets a fixed 50
         * px height and the text1 id that convert writes to.
         */
        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
                createBaseViewHolder(TextView(parent.context).apply {
                    id = android.R.id.text1
                    minHeight = 50
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50)
                })

        /**
         * Sets each bound row's text from its item.
         */
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(android.R.id.text1, item)
        }
    }

    @Test
    fun theHeaderAndEveryRowAreStackedIntoOneBitmap() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        activity.setContentView(list, ViewGroup.LayoutParams(200, 400))
        val adapter = Rows(listOf("一", "二", "三"))
        adapter.bindToRecyclerView(list)
        // The header is added after binding and takes adapter position 0, which moves the rows to
        // positions 1 to 3.
        adapter.addHeaderView(View(activity).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30) })
        shadowOf(Looper.getMainLooper()).idle()
        // Header plus three rows.
        assertEquals(4, adapter.itemCount)
        // Position 2 holds the second row, which confirms the header offset.
        assertEquals("二", (list.findViewHolderForAdapterPosition(2)!!.itemView as TextView).text)

        val shot = adapter.shotRecyclerView(list)

        assertEquals(200, shot.width)
        // 30 for the header plus 3 × 50 for the rows, 180 in all.
        assertEquals(30 + 3 * 50, shot.height)
    }
}
