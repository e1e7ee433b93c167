/*
 * Hides two views when an animation ends by setting both to GONE, so they stop taking layout
 * space; the start, repeat and cancel callbacks do nothing.
 */
package com.torvenia.zjs.ui.activity

import android.animation.Animator
import android.view.View

/**
 * @description 填充布局动画播放监听
 */
internal class FillingLayoutAnimatorListener(private val first: View, private val second: View) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        first.visibility = View.GONE
        second.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }
}
