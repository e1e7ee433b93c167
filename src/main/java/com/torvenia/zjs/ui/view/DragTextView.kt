/*
 * A text view that the user can drag around inside its parent. onTouchEvent records the press
 * point and, once a move passes a 10-pixel threshold, shifts the view's bounds by the finger
 * offset. The new bounds are clamped to the parent size captured in onLayout. onMeasure trims the
 * height to whole lines of text.
 */
package com.torvenia.zjs.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

class DragTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * 父View的宽
     */
    private var parentWidth: Int = 0
    /**
     * 父View的高
     */
    private var parentHeight: Int = 0
    /**
     * down坐标X
     */
    private var touchDownX: Float = 0.toFloat()
    /**
     * down坐标Y
     */
    private var touchDownY: Float = 0.toFloat()


    /**
     * [手动设置touch状态]
     */
    fun resetTouch() {
        // With a zero down point, the next move measures its offset from the view's top-left
        // corner until a new ACTION_DOWN arrives.
        touchDownX = 0f
        touchDownY = 0f
    }



    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(): Int {
        var height = 0

        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        height = resources.getDimensionPixelSize(resourceId)

        return height
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The parent size is captured on every layout pass and used as the drag bounds; the parent
        // must be a View for the cast to work.
        parentWidth = (parent as View).width
        parentHeight = (parent as View).height
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val lineHeight = lineHeight
        // Integer division drops a partial line: a measured height of 130 with a line height of 40
        // gives 3 lines, so the height becomes 120.
        val height = measuredHeight / lineHeight
        setMeasuredDimension(measuredWidth, height * lineHeight)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The superclass still handles press and click, but its result is ignored and the event is
        // always taken while enabled.
        super.onTouchEvent(event)
        if (!isEnabled) {
            return false
        } else {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    /*移动时[手指按下坐标] === 移动比例*/
                    touchDownX = event.x
                    touchDownY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    /*移动比例 === 移动时[手指移动坐标 - 手指按下坐标]*/
                    val rawX = event.x - touchDownX
                    val rawY = event.y - touchDownY
                    // Moves of 10 raw pixels or less on both axes are ignored, so small jitter on
                    // a tap does not move the view.
                    if (Math.abs(rawX) > 10 || Math.abs(rawY) > 10) {
                        /*计算区域*/
                        var left = left + rawX
                        var right = left + width
                        var top = top + rawY
                        var bottom = top + height
                        /*边界控制，不滑出界外*/
                        if (left < 0) {
                            left = 0f
                            right = (left + width).toFloat()
                        } else if (right > parentWidth) {
                            right = parentWidth.toFloat()
                            left = right - width
                        }

                        if (top < 0) {
                            top = 0f
                            bottom = (top + height).toFloat()
                        } else if (bottom > parentHeight) {
                            bottom = parentHeight.toFloat()
                            top = bottom - height
                        }

                        // layout() moves the bounds directly without changing layout params, so
                        // the parent's next layout pass places the view from its params again.
                        layout(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
                    }
                }
                // Clears the pressed state at the end of a gesture, because this handler returns
                // true for every event.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isPressed = false
            }
            return true
        }
    }

}
