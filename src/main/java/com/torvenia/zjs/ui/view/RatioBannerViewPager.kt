/*
 * Extends the banner pager so that, while a ratio is set, measurement forces the height to the
 * width divided by that ratio; a ratio of zero keeps the parent's height spec.
 */
package com.torvenia.zjs.ui.view

import android.content.Context
import android.util.AttributeSet
import com.banner.view.BannerViewPager
import com.torvenia.common.R

/**
 * A BannerViewPager whose height follows a set ratio to its width
 */
class RatioBannerViewPager : BannerViewPager {

    var ratio = 0.0f
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout)
        // Index 1 is divided by index 0; with the defaults of 0 and 1 the ratio is 0, which turns
        // the fixed height off.
        ratio = a.getFloat(1, 0.0F) / a.getFloat(0, 1.0F)
        a.recycle()
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio != 0.0F) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // For example, a width of 1080 and a ratio of 1.8 give an exact height of 600.
            val height = (width / ratio).toInt()
            val h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, h)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
