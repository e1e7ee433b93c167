/*
 * When the animation ends, both views become GONE, and a null firstView throws at that point.
 * Repeat, cancel and start do nothing.
 */
package com.torvenia.zjs.ui.activity

import android.animation.Animator
import android.view.View

class FillInHideListener2(
    val firstView: View?,
    val secondView: View
) :Animator.AnimatorListener{
    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        firstView!!.visibility=View.GONE
        secondView.visibility=View.GONE
    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }
}
