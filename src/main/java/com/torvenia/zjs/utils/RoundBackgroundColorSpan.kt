/*
 * Draws a span of text as a pill: a rounded filled rectangle, an optional thin outline, and the
 * text centred inside in its own colour. getSize sets the paint's text size and returns the width
 * the layout should reserve. draw measures with the paint it receives. Afterwards draw puts the
 * paint's colour and stroke width back but leaves the text alignment at CENTER. The dp sizes are
 * turned into pixels on first read.
 */
package com.torvenia.zjs.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan


import kotlin.LazyThreadSafetyMode

class RoundBackgroundColorSpan(
        private val context: Context,
        textSizeDp: Float,
        private val verticalInsetPx: Float,
        endMarginDp: Int,
        horizontalPaddingDp: Int,
        radiusDp: Int,
        private val fillColor: Int,
        private val textColor: Int,
        private val strokeColor: Int

) : ReplacementSpan() {
    /**
     * LazyThreadSafetyMode.NONE skips locking, so these values must be read from a single thread.
     */
    val textSizePx: Float by lazy(LazyThreadSafetyMode.NONE) {
        DensityUtils.dp2px(textSizeDp)
    }
    val endMarginPx: Float by lazy(LazyThreadSafetyMode.NONE) {
        DensityUtils.dp2px(endMarginDp.toFloat())
    }
    val horizontalPaddingPx: Float by lazy(LazyThreadSafetyMode.NONE) {
        DensityUtils.dp2px(horizontalPaddingDp.toFloat())
    }
    val radiusPx: Float by lazy(LazyThreadSafetyMode.NONE) {
        DensityUtils.dp2px(radiusDp.toFloat())
    }

    /**
     * The border width is fixed at 0.5dp.
     */
    val strokePx: Float by lazy(LazyThreadSafetyMode.NONE) {
        DensityUtils.dp2px(0.5f)
    }


    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val color = paint.color
        paint.color = fillColor
        paint.style = Paint.Style.FILL
        // Width is the text plus padding on both sides. Top and bottom are pulled in by 10% of the
        // text size, and the bottom also by verticalInsetPx. Example: textSize 30, text 60 wide,
        // padding 8, x 0, top 0, bottom 50, inset 4 gives the rect (0, 3, 76, 43).
        val rect = RectF(
                x,
                top + 0.1f * paint.textSize,
                paint.measureText(text, start, end) + 2 * horizontalPaddingPx + x,
                bottom - verticalInsetPx - 0.1f * paint.textSize
        )
        canvas.drawRoundRect(rect, radiusPx, radiusPx, paint)
        // -1 means no border
        if (strokeColor != -1) {
            // Stroke width and style are restored so the text is drawn filled and the shared paint
            // keeps its width.
            val strokeWidth = paint.strokeWidth
            paint.color = strokeColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokePx
            canvas.drawRoundRect(rect, radiusPx, radiusPx, paint)
            paint.strokeWidth = strokeWidth
            paint.style = Paint.Style.FILL
        }
        paint.color = textColor
        // This puts the middle of the font box on the rect's centre. Example: top -28, bottom 7
        // gives 35 / 2 - 7 = 10.5, so the baseline is centerY + 10.5.
        val baseLine =  rect.centerY() + ((paint.fontMetrics.bottom - paint.fontMetrics.top) / 2 - paint.fontMetrics.bottom)
        // With CENTER alignment, the x argument of drawText is the middle of the text, here the
        // rect's centre.
        paint.textAlign = Paint.Align.CENTER
        if (text != null) {
            canvas.drawText(text, start, end, rect.centerX(), baseLine, paint)
        }
        paint.color = color
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fmi: Paint.FontMetricsInt?): Int {
        paint.textSize = textSizePx
        // Reserved width is text + 2 × padding + end margin + verticalInsetPx, truncated. Example:
        // 60 + 16 + 6 + 4 = 86. fmi is left untouched.
        return (paint.measureText(text, start, end) + 2 * horizontalPaddingPx + endMarginPx + verticalInsetPx).toInt()
    }
}
