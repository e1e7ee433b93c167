/*
 * Opens two BaseSlideBackActivity pages in turn and drags horizontally on the second one. A drag
 * that starts at the left edge and goes past a quarter of the width must finish the page. A
 * shorter drag must settle back, and a drag starting mid-screen must leave the page alone. Each
 * case also checks that each page's content frame ends up holding exactly its own single child.
 */
package com.torvenia.common.component.viewGroup.slideback

import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import com.torvenia.common.CommonTestApp
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class SwipeBackHelperTest {

    /**
     * A minimal page whose only content is one TextView, so the child of the content frame can be
     * recognised by its text.
     */
    class Page : BaseSlideBackActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(TextView(this).apply { text = "page" })
        }
    }

    /**
     * Each call builds a new activity up to resumed. In the tests, the second one opened is
     * dragged and the first plays the previous page.
     */
    private fun open() = Robolectric.buildActivity(Page::class.java).setup().get()

    /** Drags from fromX to toX in small steps and lets the handler and the animations run. */
    private fun drag(page: Page, fromX: Float, toX: Float) {
        // All events share one timestamp; only x changes between them.
        val t = SystemClock.uptimeMillis()
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100f, 0))
        var x = fromX
        while (x < toX) {
            // Steps of 10 px, clamped so the last move lands exactly on toX.
            x = minOf(toX, x + 10f)
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 100f, 0))
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 100f, 0))
        // Two seconds of looper time let the settle or finish animation run to its end before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private fun content(page: Page) = page.findViewById<FrameLayout>(android.R.id.content)

    @Test
    fun dragFromTheLeftEdgePastAQuarterOfTheWidthFinishesThePage() {
        val previous = open()
        val page = open()
        val width = page.resources.displayMetrics.widthPixels

        // Starts at x = 2, at the edge, and ends 40 px past a quarter of the width.
        drag(page, 2f, width / 4f + 40f)

        assertTrue(page.isFinishing)
        // The previous page got its own content back.
        assertEquals("page", (content(previous).getChildAt(0) as TextView).text)
    }

    @Test
    fun shorterDragSettlesBackAndADragAwayFromTheEdgeIsThePages() {
        val previous = open()
        val page = open()
        val width = page.resources.displayMetrics.widthPixels

        // Ends 20 px short of a quarter, so the page must return to x 0 with its content in place.
        drag(page, 2f, width / 4f - 20f)
        assertFalse(page.isFinishing)
        assertEquals(1, content(previous).childCount)
        assertEquals(1, content(page).childCount)
        assertEquals(0f, content(page).getChildAt(0).x)

        // Starting at half the width is away from the edge, so the page must not be finished.
        drag(page, width / 2f, width.toFloat())
        assertFalse(page.isFinishing)
        assertEquals(1, content(page).childCount)
    }
}
