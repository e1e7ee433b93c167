/*
 * A view that fills its whole bounds with a single rounded rectangle in radiusColor with corner
 * radius radius. Each setter invalidates, so a change shows on the next draw. Only the
 * two-argument constructor reads XML, and it defaults to no rounding and white.
 */
package com.torvenia.common.component.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.torvenia.common.R

class SolidView : View
{
    var radius: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    // The setter also pushes the colour into paint, which is the paint onDraw uses.
    var radiusColor: Int = 0
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }

    // Created with the view and replaced in the two-argument constructor when a context is given.
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = radiusColor }

    // Without attributes, paint keeps its starting colour 0, which is fully transparent, so
    // nothing shows until radiusColor is assigned.
    constructor(context: Context?) : super(context)

    constructor(context: Context?, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr)

    @TargetApi(21)
    constructor(context: Context?, set: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, set, defStyleAttr, defStyleRes)

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {

        canvas?.let {
            // The rectangle covers the full view and ignores padding.
            val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
            it.drawRoundRect(rectF, radius, radius, this.paint)
        }
    }

    constructor(context: Context?, set: AttributeSet?) : super(context, set) {
        val typedArray = context?.obtainStyledAttributes(set, R.styleable.SolidView)

        typedArray?.let {
            this.radius = it.getDimension(R.styleable.SolidView_radius, 0f)
            this.radiusColor = it.getColor(R.styleable.SolidView_radiusColor, Color.WHITE)

            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = this.radiusColor
            this.paint = paint
        }

        typedArray?.recycle()
    }
}
