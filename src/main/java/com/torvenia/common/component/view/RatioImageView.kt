/*
 * An image view that can derive its height from its width and can round its four corners. When
 * cornerRadius is not -1, draw renders the view into an offscreen bitmap. It then clears a wedge
 * at each corner with a DST_OUT paint and copies the bitmap onto the real canvas. The two-argument
 * constructor reads ratio and cornerRadius from XML, and setting ratio triggers a new layout pass.
 */
package com.torvenia.common.component.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.torvenia.common.R

import skin.support.widget.SkinCompatImageView

import kotlin.math.abs

class RatioImageView : SkinCompatImageView
{
    // Width divided by height; 0 turns the fixed ratio off and leaves measuring to the superclass.
    var ratio: Float = 0f
        set(value) {
            field = value
            requestLayout()
        }

    // Corner radius in pixels; -1 turns the corner clipping off. Assigning it does not redraw by
    // itself.
    var cornerRadius: Int = -1

    // DST_OUT erases destination pixels wherever this opaque paint draws, which leaves the corners
    // transparent.
    private val paint: Paint by lazy{
        Paint().apply {
            color = Color.WHITE
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }
    }

    // With no xfermode, the buffered bitmap is drawn with normal source-over blending.
    private val paint2: Paint by lazy {
        Paint().apply {
            xfermode = null
        }
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr)

    // Traces the wedge between the corner point and a quarter arc. With cornerRadius 20 and height
    // 100 it runs from (0,80) to (0,100) to (20,100), arcs within the oval (0,60)-(40,100) from
    // 90° to 180°, and closes back at (0,80).
    private fun drawBottomLeftCorner(canvas: Canvas) {
        val path = Path()
        path.moveTo(0f, height.toFloat() - cornerRadius)
        path.lineTo(0f, height.toFloat())
        path.lineTo(cornerRadius.toFloat(), height.toFloat())
        path.arcTo(RectF(0f, height.toFloat() - 2 * cornerRadius,2 * cornerRadius + 0f, height.toFloat()), 90f, 90f)
        path.close()
        canvas.drawPath(path, paint)
    }



    private fun drawTopLeftCorner(canvas: Canvas) {
        val path = Path()
        path.moveTo(0f, 0f + cornerRadius)
        path.lineTo(0f, 0f)
        path.lineTo(cornerRadius.toFloat(), 0f)
        // The negative sweep runs counterclockwise from the top of the oval at (r,0) to its left
        // edge at (0,r).
        path.arcTo(RectF(0f, 0f, 2 * cornerRadius + 0f, 0 + 2 * cornerRadius.toFloat()), -90f, -90f)
        path.close()
        canvas.drawPath(path, paint)
    }

    private fun drawBottomRightCorner(canvas: Canvas) {
        val path = Path()
        path.moveTo(width.toFloat() - cornerRadius, height.toFloat())
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(width.toFloat(), height.toFloat() - cornerRadius)
        path.arcTo(RectF(width.toFloat() - 2 * cornerRadius, height.toFloat() - 2 * cornerRadius,
                width.toFloat(), height.toFloat()), 0f, 90f)
        path.close()
        canvas.drawPath(path, paint)
    }

    private fun drawTopRightCorner(canvas: Canvas) {
        val path = Path()
        path.moveTo(width.toFloat(), 0f + cornerRadius)
        path.lineTo(width.toFloat(), 0f)
        path.lineTo(width.toFloat() - cornerRadius, 0f)

        path.arcTo(RectF(width.toFloat() - 2 * cornerRadius.toFloat(), 0f,
                width.toFloat(), 0 + 2 * cornerRadius.toFloat()), -90f, 90f)
        path.close()
        canvas.drawPath(path, paint)
    }

    override fun draw(canvas: Canvas?) {
        // Zero sizes are skipped because Bitmap.createBitmap rejects a zero width or height.
        if(cornerRadius != -1 && width != 0 && height != 0) {
            // Draw into an offscreen bitmap and cut the four corners out before copying it over
            var bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            var bufferCanvas = Canvas(bitmap)
            super.draw(bufferCanvas)
            drawTopLeftCorner(bufferCanvas)
            drawTopRightCorner(bufferCanvas)
            drawBottomLeftCorner(bufferCanvas)
            drawBottomRightCorner(bufferCanvas)
            canvas?.drawBitmap(bitmap, 0f, 0f, paint2)
            bitmap.recycle()
        } else {
            super.draw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // A ratio of 1.5 with a 300 px width gives a height of 200; the spec's mode is ignored.
        if (abs(this.ratio - 0.0f) > 0) {
            var widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
            var heightSize = (widthSize / this.ratio).toInt()

            setMeasuredDimension(widthSize, heightSize)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }


    }



    constructor(context: Context?, set: AttributeSet?) : this(context, set, -1) {
        val typedArray = context?.obtainStyledAttributes(set, R.styleable.RatioImageView)
        this.ratio = typedArray?.getFloat(R.styleable.RatioImageView_ratio, 0.0f) ?: 0.0f
        // getDimensionPixelOffset truncates the dimension to whole pixels; without the attribute
        // the corners stay square.
        this.cornerRadius = typedArray?.getDimensionPixelOffset(R.styleable.RatioImageView_corner_radius, -1) ?:-1
        typedArray?.recycle()
    }
}
