/*
 * Turns a list of raw values into slice fractions and percentage labels, and hands the drawing to
 * a lazily created PieChartRender. Callers pass values through setNewData or setDataWithColors.
 * These rebuild data and formattedData, then call invalidate so that onDraw asks the renderer to
 * paint. onSizeChanged passes the view size to the renderer. Styled attributes are read once in
 * init and set the text size, text color, label position and block angle.
 */
package com.torvenia.common.component.view.piechart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.torvenia.common.R
import com.torvenia.common.utils.dpToPx

class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context,attrs,defStyleAttr) {

    private val defaultColor = Color.parseColor("#DBE5EA")

    private val defaultPieColors = arrayListOf(Color.parseColor("#76C4F2"),
            Color.parseColor("#DD568D"), Color.parseColor("#9D7395"))

    var textColor: Int = defaultColor

    var pieColors = defaultPieColors

    var data = arrayListOf<Float>()

    var formattedData = arrayListOf<Float>()

    var blockAngle = 3f

    var descPosition = 0

    var textSize = 0f

    /**
     * The renderer is built with this view on first access, and LazyThreadSafetyMode.NONE means no
     * locking guards that first creation.
     */
    private val render by lazy(LazyThreadSafetyMode.NONE) { PieChartRender(this) }

    companion object

    var chartWidth = 0
        get() = field

    var chartHeight = 0
        get() = field

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PieChart)
        descPosition = array.getInteger(R.styleable.PieChart_desc_position, 0)
        // When the attribute is absent, the text size falls back to 20 dp converted to pixels.
        textSize = array.getDimension(R.styleable.PieChart_desc_text_size, context.dpToPx(20).toFloat())
        textColor = array.getColor(R.styleable.PieChart_desc_text_color, defaultColor)
        blockAngle = array.getFloat(R.styleable.PieChart_block_angle, 3f)
        array.recycle()
    }

    fun setNewData(data: ArrayList<Float>) {
        this.updateData(data = data)
        invalidate()
    }

    fun setDataWithColors(data: ArrayList<Float>, colors: ArrayList<Int>) {
        this.updateData(data = data)
        // An empty color list leaves the previous pieColors and renderer colors in place.
        if (colors.size > 0) {
            this.pieColors = colors
            this.render.assignColors(colors = colors)
        }
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        this.chartWidth = w
        this.chartHeight = h
        // The renderer gets the new frame size before any draw that follows.
        this.render.initFrameSize(w, h)
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            this.render.drawChart(canvas = it)
        }
    }

    /**
     * Each value becomes its share of the sum in data and a one-decimal percentage in
     * formattedData, and an empty list leaves both empty. For 1, 1, 1 the sum is 3, so the first
     * two percentages round to 33.3 and the last becomes 100 minus 66.6, about 33.4.
     */
    fun updateData(data: ArrayList<Float>) {
        this.data.clear()
        this.formattedData.clear()
        val size = data.size
        var total = 0f
        data.forEach {
            total += it
        }
        var consumedPercent = 0f
        for (i in 0 until size) {
            this.data.add(data[i]/total)
            if (i == size - 1) {
                // The last slice takes the remainder so the percentages add up to 100
                this.formattedData.add((100f - consumedPercent).roundToOneDecimal())
                break
            }
            val percent = (data[i]/total * 100f).roundToOneDecimal()
            this.formattedData.add(percent)
            consumedPercent += percent
        }
    }
}
