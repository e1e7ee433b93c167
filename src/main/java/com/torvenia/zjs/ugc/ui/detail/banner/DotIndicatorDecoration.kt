/*
 * Draws over a RecyclerView a row of dots near the bottom, one per item, plus a rounded black
 * badge at the top right reading "current/total". Each pass takes the current item to be the child
 * whose decorated bounds contain the view's centre, and draws that dot with selectedColor and
 * selectedDotSize. Setting hidden skips all drawing.
 */
package com.torvenia.zjs.ugc.ui.detail.banner

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.common.utils.dp

class DotIndicatorDecoration(
    var bottomMargin: Int = 30.dp(),
    var selectedDotSize: Int = 7.dp(),
    var dotSize: Int = 7.dp(),
    var selectedColor: Int = Color.parseColor("#EFC025"),
    var unselectedColor: Int = Color.parseColor("#D9D9D9"),
    var dotSpacing: Int = 6.dp(),
    var hidden: Boolean
)
    : RecyclerView.ItemDecoration() {
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 10.dp().toFloat()
    }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (hidden) return
        val layoutManager = parent.layoutManager ?: throw NullPointerException()
        //------------------------get data-------------------------
        // get width and height of this View.
        val w = parent.measuredWidth
        val h = parent.measuredHeight
        // get all item count.
        val itemCount = layoutManager.itemCount
        val innerItemCount = layoutManager.childCount
        // get center of View.
        val centerX = w / 2
        val centerY = h / 2
        // get current position.
        var currentPos = 0
        val rect = Rect()
        // If no child covers the centre point, currentPos stays 0 and the first dot is
        // highlighted.
        for (i in 0 until innerItemCount) {
            val innerView = layoutManager.getChildAt(i) ?: throw NullPointerException()
            layoutManager.getDecoratedBoundsWithMargins(innerView, rect)
            if (rect.contains(centerX, centerY)) {
                // get current position.
                currentPos = layoutManager.getPosition(innerView)
                break
            }
        }

        //------------------------draw-------------------------
        // first dot offet
        val dotMarginStart =
            (w - (itemCount * dotSize + (itemCount - 1) * dotSpacing + selectedDotSize - dotSize)) / 2
        // baseline slipOffset
        val baselineSlipOffset = h - bottomMargin

        //画背景
        val rectF = RectF(
            (w - 42.dp()).toFloat(),
            10.dp().toFloat(),
            (w - 8.dp()).toFloat(),
            32.dp().toFloat()
        )
        // The badge is 34x22dp with a 9dp corner radius, inset 8dp from the right and 10dp from
        // the top.
        c.drawRoundRect(rectF, 9.dp().toFloat(), 9.dp().toFloat(), backgroundPaint)
        for (index in 0 until itemCount) {
            // draw current dot and the position text.
            val (size, color) =
                if (currentPos == index) {
                    val fontMetrics = textPaint.getFontMetrics();
                    // Centres the text vertically in the badge, using the midpoint of the rect
                    // offset by the font's top and bottom metrics.
                    val baseline = ((rectF.bottom + rectF.top) - fontMetrics.bottom - fontMetrics.top) / 2
                    Pair(selectedDotSize, selectedColor)
                        .also {
                            val text = "${currentPos + 1}/$itemCount"
                            // The text is placed 7dp left of the badge centre, a fixed offset that
                            // does not measure the text width.
                            c.drawText(text, rectF.centerX() - 7.dp(), baseline, textPaint)
                        }
                } else {
                    // draw other dot.
                    Pair(dotSize, unselectedColor)
                }
            dotPaint.color = color
            // Dot centres are spaced by dotSize, so a larger selectedDotSize grows around the same
            // centre. The y position sits 10dp plus half a dot below h - bottomMargin.
            c.drawCircle(
                (dotMarginStart + index * (dotSize + dotSpacing) + dotSize / 2).toFloat(),
                (baselineSlipOffset + dotSize / 2 + 10.dp()).toFloat(),
                size / 2f,
                dotPaint
            )
        }
    }
}
