/*
 * Puts an XRefreshView from a blank layout into a plain Activity and records every listener call
 * in lists, in order. Drags made of raw touch events then check the refresh and load-more rules. A
 * short pull does nothing and a long one refreshes once, with no second refresh while one is
 * running. Load-more works only once enabled and stops while the list is marked complete.
 */
package com.torvenia.zjs.ui.view.XRefreshView

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import com.torvenia.common.CommonTestApp
import com.torvenia.zjs.R
import org.junit.Assert.assertEquals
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
class XRefreshViewTest {

    /**
     * isPullDown of each onRefresh; JUnit makes a new test instance per test, so these lists start
     * empty each time.
     */
    private val refreshes = mutableListOf<Boolean>()
    /**
     * isSilence of each onLoadMore.
     */
    private val loads = mutableListOf<Boolean>()
    /**
     * headerMovePercent of each onHeaderMove.
     */
    private val headerMoves = mutableListOf<Double>()

    private fun shown(): XRefreshView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(LayoutInflater.from(activity).inflate(R.layout.xrefreshview_blank, null))
        val view = activity.findViewById<XRefreshView>(R.id.xrefreshview)
        view.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                refreshes.add(isPullDown)
            }

            override fun onLoadMore(isSilence: Boolean) {
                loads.add(isSilence)
            }

            override fun onHeaderMove(headerMovePercent: Double, offsetY: Int) {
                headerMoves.add(headerMovePercent)
            }
        })
        idle()
        return view
    }

    /**
     * Runs every main-looper task already due, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A finger going down at y = 100 and moving by dy in steps before it lets go. */
    private fun drag(view: XRefreshView, dy: Float) {
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) {
            val event = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, 100f, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 300f)
        // The finger stays at x = 100 and starts at y = 300; each of the ten moves adds dy / 10,
        // so dy = 400 passes 340, 380 and so on up to 700.
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, 300f + dy * step / 10)
        send(MotionEvent.ACTION_UP, 300f + dy)
        idle()
    }

    @Test
    fun pullingDownPastTheHeaderRefreshesOnceUntilStopped() {
        val view = shown()
        drag(view, 40f)
        // A 40 px pull adds no entry.
        assertEquals("a short pull springs back", emptyList<Boolean>(), refreshes)

        drag(view, 400f)
        assertEquals(listOf(true), refreshes)
        // A percent of at least 1.0 means the header was pulled past its full height.
        assertTrue("the header's moves are told, past its whole height", headerMoves.any { it >= 1.0 })

        view.startRefresh()
        drag(view, 400f)
        // A drag while a refresh runs adds no second entry.
        assertEquals("no second refresh while one runs", listOf(true), refreshes)

        view.stopRefresh(true)
        // Two seconds let the stopped refresh settle; startRefresh then reports false, as it was
        // not started by a pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        view.startRefresh()
        assertEquals(listOf(true, false), refreshes)
    }

    @Test
    fun pullingUpLoadsMoreUntilTheListIsComplete() {
        val view = shown()
        drag(view, -400f)
        // With pull-load not yet enabled, a 400 px upward drag adds no entry.
        assertEquals("pull-load is off until enabled", emptyList<Boolean>(), loads)

        view.setPullLoadEnable(true)
        drag(view, -400f)
        // A pull-up load is reported with isSilence false.
        assertEquals(listOf(false), loads)

        view.stopLoadMore()
        // The running load is stopped before the list is marked complete.
        view.setLoadComplete(true)
        drag(view, -400f)
        assertEquals("nothing more loads once complete", listOf(false), loads)

        view.setLoadComplete(false)
        drag(view, -400f)
        // Once complete is cleared, a pull-up loads again.
        assertEquals(listOf(false, false), loads)
    }
}
