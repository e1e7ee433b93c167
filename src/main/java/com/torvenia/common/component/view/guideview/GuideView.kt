/*
 * Callers fill highlights, lightType, autoNext and onDismissListener, then call showCurrent. It
 * measures the current target relative to this layer, lets that highlight's LayoutStyle add its
 * explanation views, and redraws. onDraw dims the whole layer and cuts out or paints over the
 * target area. A tap goes to next, which moves to the following highlight only when autoNext is
 * set; otherwise dismiss removes the layer and notifies the listener.
 */
package com.torvenia.common.component.view.guideview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.drawToBitmap

/**
 * A dim layer over the whole window with the highlighted view showing through (see LightType)
 * and its explanation placed by a LayoutStyle. A tap moves to the next highlight, or removes the
 * layer after the last one and calls the OnDismissListener.
 */
@SuppressLint("ViewConstructor")
class GuideView(context: Context) : FrameLayout(context) {

    fun interface OnDismissListener {
        fun dismiss()
    }

    internal class Highlight(val target: View, val style: LayoutStyle)

    internal val highlights = mutableListOf<Highlight>()
    internal var lightType = LightType.Rectangle
    internal var autoNext = false
    internal var onDismissListener: OnDismissListener? = null

    private var index = 0
    private var info: ViewInfo? = null
    private var image: Bitmap? = null
    private val dimPaint = Paint().apply { color = DIM }
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    private val rect = RectF()

    init {
        setWillNotDraw(false)
        // The CLEAR drawing in onDraw needs a software layer so the cleared pixels show what lies
        // beneath instead of black.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        setOnClickListener { next() }
    }

    internal fun showCurrent() {
        // The previous highlight's explanation views are removed before the next style adds its
        // own.
        removeAllViews()
        // An index past the end finishes the guide, so showCurrent with an empty list dismisses at
        // once.
        val highlight = highlights.getOrNull(index) ?: return dismiss()
        val target = highlight.target
        val here = IntArray(2).also { getLocationInWindow(it) }
        val there = IntArray(2).also { target.getLocationInWindow(it) }
        // Both positions are in window coordinates, so the difference is relative to this layer:
        // layer at (0, 75) and target at (40, 300) give left 40, top 225.
        val viewInfo = ViewInfo(there[0] - here[0], there[1] - here[1], target.width, target.height)
        info = viewInfo
        // Image mode takes a snapshot of the target; zero-size targets get none, since they cannot
        // be drawn to a bitmap.
        image = if (lightType == LightType.Image && target.width > 0 && target.height > 0) target.drawToBitmap() else null
        highlight.style.showGuideView(viewInfo, this)
        invalidate()
    }

    private fun next() {
        // The index may pass the last highlight, and that case also ends in dismiss.
        index++
        if (autoNext && index < highlights.size) showCurrent() else dismiss()
    }

    fun dismiss() {
        (parent as? android.view.ViewGroup)?.removeView(this)
        onDismissListener?.dismiss()
    }

    override fun onDraw(canvas: Canvas) {
        // Wipes the previous frame to transparent before the dim is drawn again.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)
        val viewInfo = info ?: return
        rect.set(viewInfo.left.toFloat(), viewInfo.top.toFloat(),
                (viewInfo.left + viewInfo.width).toFloat(), (viewInfo.top + viewInfo.height).toFloat())
        when (lightType) {
            LightType.Rectangle -> canvas.drawRect(rect, clearPaint)
            LightType.Oval -> canvas.drawOval(rect, clearPaint)
            // The radius follows the longer side, so the circle covers the whole target: 100 by 40
            // gives 50.
            LightType.Circle -> canvas.drawCircle(rect.centerX(), rect.centerY(),
                    maxOf(rect.width(), rect.height()) / 2, clearPaint)
            // Image mode does not clear the dim; it draws the snapshot over it at the target's
            // position.
            LightType.Image -> image?.let { canvas.drawBitmap(it, rect.left, rect.top, null) }
        }
    }

    private companion object {
        const val DIM = 0xB3000000.toInt()
    }
}
