/*
 * Animator listener that sets both views to GONE when the animation ends. firstView must be
 * non-null by then, because the !! throws otherwise.
 */
package com.torvenia.zjs.ui.activity

import android.animation.Animator
import android.view.View

//动画结束时隐藏两个视图
class FillInHideListener1(
    val firstView:View?,
    val secondView:View
) :Animator.AnimatorListener{
    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        firstView!!.visibility= View.GONE
        secondView.visibility= View.GONE
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {

    }
}
