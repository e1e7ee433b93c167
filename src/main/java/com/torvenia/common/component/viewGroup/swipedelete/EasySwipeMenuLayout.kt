/*
 * Lays the children in one row, the content as wide as the row and the menu children past its
 * right edge, and reveals them by scrolling the layout itself between 0 and menuWidth: drags set
 * scrollX directly, releases animate it through the Scroller and computeScroll.
 */
package com.torvenia.common.component.viewGroup.swipedelete

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import kotlin.math.abs

/**
 * List row whose first child is the content, as wide as the row, and whose other children (the
 * menu, e.g. a delete button) wait to its right. Swiping left reveals the menu; on release it
 * opens fully when more than half of it shows, else it closes.
 */
class EasySwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ViewGroup(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val scroller = Scroller(context)
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false

    /**
     * Sum of the menu children's measured widths, e.g. 80 + 120 = 200; 0 with only the content
     * child, so the row cannot move.
     */
    private val menuWidth: Int
        get() = (1 until childCount).sumOf { getChildAt(it).measuredWidth }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
            } else {
                // Unbounded width lets each menu child take the width it asks for.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)
            }
            height = maxOf(height, child.measuredHeight)
        }
        val width = if (childCount > 0) getChildAt(0).measuredWidth else 0
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
        // Menu children take the row's height.
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            // Remeasured once the row's height is known, keeping the width found above.
            child.measure(MeasureSpec.makeMeasureSpec(child.measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The content takes exactly the row's width, so the menu starts just off screen to the
            // right.
            val width = if (i == 0) r - l else child.measuredWidth
            child.layout(left, 0, left + width, b - t)
            left += width
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                dragging = false
            }
            // Only horizontal distance is checked; once past the slop the row takes the gesture
            // from its children and stops the parent list from stealing it.
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // A finger moving left lowers ev.x and raises scrollX, clamped to the menu.
                scrollTo((scrollX + (lastX - ev.x)).toInt().coerceIn(0, menuWidth), 0)
                lastX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // With menuWidth 200, letting go at 120 opens and at 100 closes.
                if (scrollX > menuWidth / 2) openMenu() else closeMenu()
                dragging = false
            }
        }
        return true
    }

    fun openMenu() = smoothScrollTo(menuWidth)

    fun closeMenu() = smoothScrollTo(0)

    /** Closes the menu at once, without the slide (for a recycled row). */
    fun resetStatus() {
        // Stops a running slide so computeScroll cannot move the row again.
        scroller.forceFinished(true)
        scrollTo(0, 0)
    }

    private fun smoothScrollTo(x: Int) {
        scroller.startScroll(scrollX, 0, x - scrollX, 0, 250)
        postInvalidateOnAnimation()
    }

    override fun computeScroll() {
        // Each frame moves to the Scroller's current position and asks for another frame until it
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidateOnAnimation()
        }
    }
}
