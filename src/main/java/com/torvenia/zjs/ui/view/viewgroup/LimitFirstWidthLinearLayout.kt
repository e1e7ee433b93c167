/*
 * Caps the first of exactly two children so that both fit in the width the parent allows. After
 * the normal LinearLayout measure pass, if the children's measured widths together exceed the
 * spec's size, the first child is measured again at exactly the width left beside the second.
 */
package com.torvenia.zjs.ui.view.viewgroup

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout

import com.torvenia.common.R

/**
 * 限制第一个view的最大宽度
 */
class LimitFirstWidthLinearLayout : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout)
        ta.recycle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (childCount == 2) {
            val widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
            // For example, with a spec size of 300, a first child of 250 and a second of 100, the
            // sum is 350, so the first child is measured again at exactly 200.
            if (getChildAt(0).measuredWidth + getChildAt(1).measuredWidth > widthSize) {
                var childMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize - getChildAt(1).measuredWidth, MeasureSpec.EXACTLY)
                getChildAt(0).measure(childMeasureSpec, heightMeasureSpec)
            }
        }
    }
}
