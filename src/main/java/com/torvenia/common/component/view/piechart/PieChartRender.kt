/*
 * initFrameSize sets the centre, radius and bounding oval from the view size, and drawChart draws
 * from them, so a size is needed before the first draw; assignColors replaces the chart's colours.
 */
package com.torvenia.common.component.view.piechart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Draws a PieChart: one slice per share of data, clockwise from 12 o'clock, blockAngle degrees
 * apart, each labelled with its formattedData percentage outside the pie (descPosition 0) or on
 * the slice (any other value).
 */
class PieChartRender(private val pieChart: PieChart) {

    private val slicePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    /**
     * Picked by index modulo size: with three colours the fourth slice reuses the first.
     */
    private var colors: List<Int> = pieChart.pieColors
    private val oval = RectF()
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f

    fun assignColors(colors: List<Int>) {
        this.colors = colors
    }

    fun initFrameSize(width: Int, height: Int) {
        centerX = width / 2f
        centerY = height / 2f
        // Labels outside the pie need a margin of about two text heights.
        val margin = if (pieChart.descPosition == 0) pieChart.textSize * 2 else 0f
        // A 400 by 300 frame, text size 20, outside labels: 150 - 40 = 110.
        radius = (min(width, height) / 2f - margin).coerceAtLeast(0f)
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
    }

    fun drawChart(canvas: Canvas) {
        if (pieChart.data.isEmpty() || colors.isEmpty()) return
        textPaint.color = pieChart.textColor
        textPaint.textSize = pieChart.textSize
        // Canvas angles grow clockwise from 3 o'clock, so -90 is the top.
        var start = -90f
        pieChart.data.forEachIndexed { i, share ->
            val sweep = share * 360f
            slicePaint.color = colors[i % colors.size]
            val gap = if (pieChart.data.size > 1) pieChart.blockAngle else 0f
            // With blockAngle 2, a 0.25 share draws from start + 1 over 88 degrees; a slice no
            // wider than the gap is skipped, yet start still moves by its full sweep.
            if (sweep > gap) canvas.drawArc(oval, start + gap / 2, sweep - gap, true, slicePaint)
            val label = pieChart.formattedData.getOrNull(i)
            if (label != null && sweep > 0f) {
                val middle = (start + sweep / 2).toRadians()
                val distance = if (pieChart.descPosition == 0) radius + pieChart.textSize else radius * 0.6f
                val x = centerX + (distance * cos(middle)).toFloat()
                // Shifts by half of ascent plus descent so the text is centred on the point.
                val y = centerY + (distance * sin(middle)).toFloat() - (textPaint.ascent() + textPaint.descent()) / 2
                canvas.drawText(label.toPercentString(), x, y, textPaint)
            }
            start += sweep
        }
    }
}
