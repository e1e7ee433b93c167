/*
 * Drives SwipeCardsView with an adapter of five positions shown through three stacked views,
 * logging vanish and click callbacks as text. Swipes built from raw touch events check three
 * things. A short drag springs back, and a long drag either way sends the top card off. The freed
 * views are refilled with later positions beneath the stack, and a drag of zero distance counts as
 * a click on the top card.
 */
package com.torvenia.zjs.ui.view.feika

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.torvenia.common.CommonTestApp
import com.torvenia.zjs.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class SwipeCardsViewTest {

    /** Five cards, three stacked at once; each card's view is tagged with the position it shows. */
    private class Cards : BaseCardAdapter<String> {
        override fun getItemLayoutId() = R.layout.layout_common_header
        override fun getCount() = 5
        /**
         * Three views serve all five positions, so a vanished card's view is reused for a later
         * one.
         */
        override fun getPageCount() = 3
        override fun bindItem(position: Int, cardview: View) {
            cardview.tag = position
        }
    }

    /**
     * Each callback as "vanish index type tag" or "click index tag".
     */
    private val events = mutableListOf<String>()

    private fun shown(): SwipeCardsView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = SwipeCardsView(activity)
        // A fixed 400 × 600 size, so the drag distances below are against a known width.
        activity.setContentView(view, ViewGroup.LayoutParams(400, 600))
        view.setCardsSlideListener(object : SwipeCardsView.CardsSlideListener {
            override fun onCardVanish(index: Int, type: SwipeCardsView.SlideType, cardView: View) {
                events.add("vanish $index $type ${cardView.tag}")
            }

            override fun onCardSlide(index: Int, cardView: View) {}

            override fun onItemClick(cardImageView: View, index: Int) {
                events.add("click $index ${cardImageView.tag}")
            }
        })
        view.adapter = Cards()
        idle()
        return view
    }

    /**
     * A second per idle lets card animations finish before anything is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun swipe(view: SwipeCardsView, dx: Float) {
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float) {
            val event = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, 300f, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 200f)
        // Five moves of dx / 5: dx = 200 passes 240, 280, 320 and 360, and lets go at 400.
        for (step in 1..5) send(MotionEvent.ACTION_MOVE, 200f + dx * step / 5)
        send(MotionEvent.ACTION_UP, 200f + dx)
        idle()
    }

    @Test
    fun swipingTheTopCardAwayBringsTheNextOnTop() {
        val view = shown()
        // Setting the adapter already reports position 0 with type NONE, before any swipe.
        assertEquals(listOf("vanish 0 NONE 0"), events)
        assertEquals(3, view.childCount)

        swipe(view, 40f)
        assertEquals("a short swipe springs back", 1, events.size)
        // A 40 px drag adds no event and leaves the top card back at translationX 0.
        assertEquals(0f, view.topView!!.translationX)

        swipe(view, 200f)
        swipe(view, -200f)
        // Position 1 leaves to the right and position 2 to the left; index and tag both follow the
        // position.
        assertEquals(listOf("vanish 0 NONE 0", "vanish 1 RIGHT 1", "vanish 2 LEFT 2"), events.toList())
        // Children run from bottom to top, so positions 4 and 3 fill the freed views under
        // position 2.
        assertEquals("the cards that went are filled with the next positions", listOf(4, 3, 2),
            (0 until view.childCount).map { view.getChildAt(it).tag })

        // A drag of zero distance is taken as a click on the top card, position 2.
        swipe(view, 0f)
        assertEquals("click 2 2", events.last())
        assertSame(view.getChildAt(view.childCount - 1), view.topView)
    }
}
