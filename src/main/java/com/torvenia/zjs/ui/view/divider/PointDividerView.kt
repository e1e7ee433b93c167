/*
 * Draws a horizontal row of filled dots along the vertical centre of the view, a fixed dp distance
 * apart, in a colour read from a resource. Size comes from layout measurement and onDraw only
 * repeats circles until the view width is reached.
 */
package com.torvenia.zjs.ui.view.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.torvenia.zjs.R
import com.torvenia.zjs.utils.DensityUtils

class PointDividerView : View {
    //点的半径
    private val radius = DensityUtils.dpToPx(2.5f)
    //点之间的间距
    private val spacing = DensityUtils.dpToPx(15f)
    //画笔
    private val paint: Paint
    //点的颜色
    private val dividerColor: Int

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Integer division, so an odd height puts the centre half a pixel high.
        val centerY = measuredHeight / 2
        val width = measuredWidth

        //每隔两个点的间距画一个圆
        var x = radius
        // Centres run radius, radius+spacing, …, e.g. 2.5dp and 17.5dp; any centre below the width
        // is drawn, so the last dot may be clipped at the right edge.
        while (x < width) {
            canvas?.drawCircle(x.toFloat(), centerY.toFloat(), radius.toFloat(), paint)
            x += spacing
        }
    }

    /**
     * Runs after the radius and spacing initializers and assigns the two vals declared without
     * values.
     */
    init {
        //初始化画笔
        dividerColor = resources.getColor(R.color.divide_line)
        paint = Paint().apply {
            isAntiAlias = true
            color = dividerColor
        }
    }
}
