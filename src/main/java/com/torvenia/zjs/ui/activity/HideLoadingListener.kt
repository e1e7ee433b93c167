/*
 * Hides both given views by setting them GONE when the animation it listens to ends. The other
 * animator events do nothing.
 */
package com.torvenia.zjs.ui.activity

import android.animation.Animator
import android.view.View

class HideLoadingListener(val firstView : View, val secondView : View)
    : Animator.AnimatorListener{
    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        firstView.visibility = View.GONE
        secondView.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }

}
