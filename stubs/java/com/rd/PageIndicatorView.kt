// Stand-in for PageIndicatorView (com.rd), not served by the registry: one dot a page, the current page's dot filled, following a ViewPager.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Dots of fixed radius and fixed white and gray colors; unlike the library's PageIndicatorView,
 * this stub reads no piv_ attributes from its layout XML.
 */
class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var count = 0
    private var selection = 0
    private val radius = 3 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setCount(count: Int) {
        this.count = count
        requestLayout()
        invalidate()
    }

    fun setViewPager(pager: ViewPager?) {
        pager ?: return
        pager.adapter?.let { setCount(it.count) }
        selection = pager.currentItem
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selection = position
                invalidate()
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension((count * 4 * radius).toInt(), (2 * radius).toInt() + 1)

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until count) {
            paint.color = if (i == selection) Color.WHITE else Color.GRAY
            canvas.drawCircle(radius * (4 * i + 2), radius, radius, paint)
        }
    }
}
