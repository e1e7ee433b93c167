/*
 * An animator counts from 0 to 12 once a second and repeats forever; each value goes into step and
 * triggers a redraw. onDraw sets each bar's alpha from how far it lies behind step. The animation
 * runs only while the view is attached and shown, started and cancelled by the attach and
 * visibility callbacks.
 */
package com.torvenia.common.component.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.min

/**
 * iOS-style spinner: twelve bars around the centre, the brightest one stepping round while the
 * view is shown.
 */
class IOSLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        strokeCap = Paint.Cap.ROUND
    }
    private var step = 0
    /**
     * ofInt(0, BARS) ends on 12, which the modulo in onDraw treats the same as 0.
     */
    private val animator = ValueAnimator.ofInt(0, BARS).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            step = it.animatedValue as Int
            invalidate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == VISIBLE) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Before the view is attached, onAttachedToWindow decides whether to start instead.
        if (!isAttachedToWindow) return
        // isShown also requires every ancestor to be visible, so hiding a parent stops the
        // animation too.
        if (visibility == VISIBLE && isShown) animator.start() else animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = min(width, height) / 2f
        paint.strokeWidth = size / 6
        canvas.save()
        canvas.translate(width / 2f, height / 2f)
        for (i in 0 until BARS) {
            // The bar at step is fully opaque and each bar behind it loses 200/12 more. Example:
            // with step 3, bar 2 is (2-3+12)%12 = 11 behind, so alpha is 255-2200/12 = 255-183 =
            // 72.
            paint.alpha = 255 - ((i - step + BARS) % BARS) * 200 / BARS
            // Each bar runs from half the radius out to the edge, inset by half the stroke so the
            // round cap stays inside the view.
            canvas.drawLine(0f, -size / 2, 0f, -size + paint.strokeWidth / 2, paint)
            canvas.rotate(360f / BARS)
        }
        canvas.restore()
    }

    private companion object {
        const val BARS = 12
    }
}
