/*
 * Moves an AudioPlayerDragView's image vertically: each animated Int becomes topMargin, the params
 * are reapplied and animating is set.
 */
package com.torvenia.zjs.ui.view

import android.animation.ValueAnimator

internal class ValueAnimatorYUpdateListener : ValueAnimator.AnimatorUpdateListener {
    lateinit var view: AudioPlayerDragView
    override fun onAnimationUpdate(animation: ValueAnimator) { /* 每次动画的数值改变的时候，动态改变控件的位置 */
        //控制 y 轴上通过动画获取 变化的 数值
        view.marginParams?.let {
            it.topMargin = (animation.animatedValue as Int)
            // Reassigning triggers relayout at the new top margin.
            view.imageView!!.layoutParams = view.marginParams!!
            view.animating = true
        }

    }
}
