/*
 * Animator listener that hides two views once an animation finishes, typically a loading indicator
 * pair. Only the end callback acts.
 */
package com.torvenia.zjs.ui.activity

import android.animation.Animator
import android.view.View

class HideLoadingAnimatorListener(private val firstView: View,
                                  private val secondView: View) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator?) {
    }

    /**
     * A cancelled animation also reaches this, because Animator calls onAnimationEnd after
     * onAnimationCancel. GONE removes both views from layout.
     */
    override fun onAnimationEnd(animation: Animator?) {
        this.firstView.visibility = View.GONE
        this.secondView.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }
}
