/*
 * Makes a RelativeLayout square by taking the width its parent offers and measuring itself and its
 * children with that width as both exact sides, so the height spec is ignored.
 */
package com.torvenia.zjs.ui.view.albumview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

/**
 * @Description: 正方形
 *
 */
class SquareRelativeLayout : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Using getDefaultSize with a minimum of 0 means an UNSPECIFIED width spec yields a width
        // of 0, so the whole layout collapses to 0x0.
        setMeasuredDimension(
                View.getDefaultSize(0, widthMeasureSpec),
                View.getDefaultSize(0, heightMeasureSpec)
        )
        val childWidthSize = measuredWidth
        // Height copies width, so a 300px-wide spec always gives 300x300 whatever height was
        // offered.
        val childHeightSize = childWidthSize
        val childWidthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY)
        val childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY)
        super.onMeasure(childWidthSpec, childHeightSpec)
    }
}
