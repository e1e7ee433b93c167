/*
 * Animator listener that sets both given views to GONE when the animation ends; cancel, repeat and
 * start do nothing.
 */
package com.torvenia.zjs.ui.activity

import android.animation.Animator
import android.view.View

internal class LoadingHideListener(private val first: View, private val second: View) : Animator.AnimatorListener  {


    override fun onAnimationEnd(animation: Animator?) {
        first.visibility = View.GONE
        second.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator?) {}
    override fun onAnimationRepeat(animation: Animator?) {}
    override fun onAnimationStart(animation: Animator?) {}
}
