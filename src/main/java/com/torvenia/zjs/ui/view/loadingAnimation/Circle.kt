/*
 * Draws a filled, anti-aliased circle in the app's green color.
 */
package com.torvenia.zjs.ui.view.loadingAnimation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.torvenia.zjs.R

/**
 * 圆形视图
 */
class Circle : View {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    val paint: Paint = Paint()

    init {
        paint.isAntiAlias = true
        paint.color = resources.getColor(R.color.zjs_green)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The circle is centered with a radius of half the width, so in the square view that
        // onMeasure produces it touches all four edges.
        canvas.drawCircle(this.width / 2f, this.height / 2f, this.width / 2f, paint)
    }

    /**
     * Uses the width spec's size for both sides and ignores the height, so a view 40px wide
     * measures 40x40.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, width)
    }
}
