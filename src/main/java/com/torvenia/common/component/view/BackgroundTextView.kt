/*
 * Paints a rounded pill behind the text: onDraw fills the view's whole box with backPaint before
 * the TextView draws its text on top.
 */
package com.torvenia.common.component.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView drawn on a pill of the colour given to setBackColor (transparent until then).
 */
class BackgroundTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatTextView(context, attrs, defStyleAttr) {

    private val backPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.TRANSPARENT }
    private val rect = RectF()

    fun setBackColor(color: Int) {
        backPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        // The corner radius is half the height, so the ends are full semicircles; a view 40 px
        // high gets a 20 px radius.
        canvas.drawRoundRect(rect, height / 2f, height / 2f, backPaint)
        super.onDraw(canvas)
    }
}
