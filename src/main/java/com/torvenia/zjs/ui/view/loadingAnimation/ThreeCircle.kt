/*
 * Animates three Circle children, looked up by id, by rotating each one through full turns around
 * a pivot set in onFinishInflate. startAnimation starts three endless 900 ms rotations and
 * stopAnimation ends them. The left circle uses a different easing curve from the other two.
 */
package com.torvenia.zjs.ui.view.loadingAnimation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.torvenia.zjs.R
import org.jetbrains.anko.dip

/**
 * 可以实现三个小球的动画的布局
 */
class ThreeCircle : RelativeLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    val animatorSet: AnimatorSet = AnimatorSet()

    val circleSize = resources.getDimension(R.dimen.circleSize)

    /**
     * Resolved on first access, and onFinishInflate reads them first, once the child views exist.
     */
    private val circleCenter: Circle by lazy {
        findViewById<Circle>(R.id.c_center)
    }

    private val circleLeft: Circle by lazy {
        findViewById<Circle>(R.id.c_left)
    }

    private val circleRight: Circle by lazy {
        findViewById<Circle>(R.id.c_right)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Pivots are measured from each circle's own top-left. The left circle turns around a
        // point one and a half circle widths plus 5dp to its right, and the right circle around a
        // point half a width plus 5dp to its left. Each pivot is circleSize plus 2dp down.
        circleLeft.pivotX = circleSize + context.dip(5) + circleSize / 2
        circleLeft.pivotY = circleSize + context.dip(2)

        circleRight.pivotX = -(circleSize / 2 + context.dip(5))
        circleRight.pivotY = circleSize + context.dip(2)

        circleCenter.pivotX = circleSize / 2
        circleCenter.pivotY = circleSize + context.dip(2)
    }

    /**
     * NONE skips locking; in this class these animators are read only from startAnimation and
     * stopAnimation.
     */
    private val circleLeftAnimator: ObjectAnimator by lazy(LazyThreadSafetyMode.NONE) {
        ObjectAnimator.ofFloat(circleLeft, View.ROTATION, 0f, 360f).apply {
            duration = 900
            // -1 is ValueAnimator.INFINITE, so the rotation repeats until it is ended.
            repeatCount = -1
            interpolator =
                    EaseCubicInterpolator(0.4f, 0f, 0.33f, 1.01f)
        }
    }

    private val circleRightAnimator: ObjectAnimator by lazy(LazyThreadSafetyMode.NONE) {
        ObjectAnimator.ofFloat(circleRight, View.ROTATION, 0f, 360f).apply {
            duration = 900
            repeatCount = -1
            interpolator =
                    EaseCubicInterpolator(0.7f, -0.03f, 0.43f, 1.05f)
        }

    }

    private val circleCenterAnimator: ObjectAnimator by lazy(LazyThreadSafetyMode.NONE) {
        ObjectAnimator.ofFloat(circleCenter, View.ROTATION, 0f, 360f).apply {
            duration = 900
            repeatCount = -1
            interpolator =
                    EaseCubicInterpolator(0.7f, -0.03f, 0.43f, 1.05f)
        }
    }

    fun startAnimation() {
        circleLeftAnimator.start()
        circleRightAnimator.start()
        circleCenterAnimator.start()
    }

    fun stopAnimation() {
        // end() jumps to 360 degrees, which looks the same as the starting 0, so the circles stop
        // at rest.
        circleLeftAnimator.end()
        circleRightAnimator.end()
        circleCenterAnimator.end()
    }

}
