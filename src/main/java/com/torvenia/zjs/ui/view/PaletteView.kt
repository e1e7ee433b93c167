package com.torvenia.zjs.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.torvenia.zjs.R
import com.torvenia.zjs.utils.DensityUtils

/*
先调用 setBackground() 设置好画布背景;
setPaintColor()和 setPaintWidth()可以在使用过程中调用。
提供onTouchEvent()方法。
提供清空画布、保存涂鸦结果的方法。
 */
class PaletteView : View {

    /**
     * The previous touch point, used as the control point for the next curve segment.
     */
    private var lastX = 0f
    private var lastY = 0f

    private var drawingBitmap: Bitmap? = null // 用于存储画布 View 的图像信息
    private var drawingCanvas: Canvas? = null // 用于绘画

    private var paintWidth = DensityUtils.dp2px(4.0f) // 默认 4dp
    private var paintColor = resources.getColor(R.color.paint_red) // 默认值

    // 画笔
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        // STROKE outlines the path; FILL would fill the area a curved stroke encloses.
        it.style = Paint.Style.STROKE
        it.color = paintColor
        it.isFilterBitmap = true
        // Round joins and caps smooth the corners and ends of the stroke.
        it.strokeJoin = Paint.Join.ROUND
        it.strokeCap = Paint.Cap.ROUND
        it.strokeWidth = paintWidth
    }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var backgroundBitmap: Bitmap? = null // 背景图片

    private var path = Path() // 当前手指绘画路径


    init {
        // Every constructor enables the drawing cache that captureDrawingCache reads.
        setDrawingCacheEnabled(true)
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    fun setBackground(bitmap: Bitmap) {
        backgroundBitmap = bitmap
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 有背景时，高度等于背景的高度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth = measuredWidth
        val measuredHeight = measuredHeight
        // Width comes from the parent's spec, but height is the background's height when one is
        // set; an 800-pixel-tall bitmap gives height 800 whatever the spec.
        setMeasuredDimension(measuredWidth, backgroundBitmap?.height ?: measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The background goes down first, then the stroke bitmap is composited over it.
        backgroundBitmap?.run { canvas.drawBitmap(this, 0f, 0f, backgroundPaint) }
        drawingBitmap?.run {
            canvas.drawBitmap(this, 0f, 0f, null)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Masking strips the pointer index, so extra-finger events fall into the ignored else
        // branch.
        val action = event.action and MotionEvent.ACTION_MASK
        val x = event.x
        val y = event.y
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
                path.moveTo(lastX, lastY)
            }
            MotionEvent.ACTION_MOVE -> {
                // 二次贝塞尔曲线，控制点为上一个触点，终点为两点的中点
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                // The stroke bitmap is created lazily at the view's current size; later size
                // changes don't resize it.
                if (drawingBitmap == null) {
                    createDrawingBitmap()
                }
                // The whole accumulated path is redrawn each move, because it is only reset on
                // ACTION_UP.
                drawingCanvas?.drawPath(path, paint)
                invalidate()
                // Example: last (0,0) and move to (10,20) draws quadTo(0,0,5,10), then (10,20)
                // becomes the next control point.
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_UP -> {
                // The stroke is recorded before the path is reset. Its pixels stay in the bitmap.
                addDrawingInfo()
                path.reset()
            }
            else -> {

            }
        }
        // Consuming ACTION_DOWN is what makes the following move and up events arrive here.
        return true
    }

    fun createDrawingBitmap() {
        // Needs a nonzero width and height; createBitmap rejects zero dimensions, so it must run
        // after layout.
        drawingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            drawingCanvas = Canvas(it)
        }
    }

    fun setPaintColor(paintColor: Int) {
        this.paintColor = paintColor
        // Only later strokes change; strokes already drawn keep their pixels and their recorded
        // Paint copies.
        paint.color = paintColor
    }

    fun setPaintWidth(paintWidth: Float) {
        this.paintWidth = paintWidth
        paint.strokeWidth = paintWidth
    }

    private class PathDrawingInfo(paint: Paint, val path: Path) : DrawingInfo(paint)

    private abstract class DrawingInfo(val paint: Paint)

    /**
     * History holds at most 20 strokes.
     */
    private val maxHistorySize = 20

    private var history = ArrayList<DrawingInfo>()

    // 记录一笔绘画，最多保留 maxHistorySize 条
    fun addDrawingInfo() {
        // An empty list is replaced with one presized to the cap. A full list drops its oldest
        // entry, so stroke 21 evicts stroke 1.
        if (history.size == 0) {
            history = ArrayList(maxHistorySize)
        } else if (history.size == maxHistorySize) {
            history.removeAt(0)
        }
        // Paint and Path are copied so later color changes and path.reset() leave the record
        // intact.
        history.add(PathDrawingInfo(Paint(paint), Path(path)))
    }

    fun clearCanvas() {
        // Before the first stroke there is nothing to erase. The background bitmap is never
        // cleared here.
        if (drawingBitmap == null) {
            return
        }
        history.clear()
        drawingBitmap?.eraseColor(Color.TRANSPARENT)
        invalidate()
    }

    fun getPaintColor() = paintColor

    fun getPaintWidth() = paintWidth

    // 保存图片
    fun captureDrawingCache(): Bitmap {
        // Copies the cached rendering of the whole view, background included. The cache is then
        // destroyed so the next capture re-renders.
        val bitmap = Bitmap.createBitmap(drawingCache)
        destroyDrawingCache()
        return bitmap
    }
}
