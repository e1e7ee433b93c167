/*
 * Animator end listener that clears animating on its assigned AudioPlayerDragView, letting touches
 * through again.
 */
package com.torvenia.zjs.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class ValueAnimatorYEndListener : AnimatorListenerAdapter() {
    /**
     * Must be assigned before the animation ends.
     */
    lateinit var view: AudioPlayerDragView
    override fun onAnimationEnd(animation: Animator) { /* 动画结束的时候清除动画中的标记 */
        view.animating = false
    }
}
