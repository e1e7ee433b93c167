/*
 * Measures a FrameLayout whose height follows its measured width through a width-to-height ratio,
 * and leaves child layout to FrameLayout.
 */
package com.torvenia.common.component.viewGroup

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.torvenia.common.R

class RatioFrameLayout : FrameLayout {
    var ratio: Float = 0.toFloat()
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout)
        // The ratio is ratioWidth divided by ratioHeight, and with neither attribute set it is 0
        // divided by 1, which turns the ratio off.
        ratio = array.getFloat(
          R.styleable.RatioFrameLayout_ratioWidth,
          0f
        ) / array.getFloat(R.styleable.RatioFrameLayout_ratioHeight, 1f)
        array.recycle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A zero ratio keeps the parent's height spec unchanged.
        if (this.ratio != 0f) {
            val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)

            // For a width of 300 and a ratio of 16/9, about 1.78, the height is 168.75 truncated
            // to 168 and passed as an EXACTLY spec.
            val heightSize = (widthSize / this.ratio).toInt()
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
