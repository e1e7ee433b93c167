/*
 * Switches a player control between a buffering Lottie view and a play/pause Lottie view, showing
 * one and hiding the other. Each state plays a frame range of the play/pause animation: 180 to 205
 * once, or 55 to 90 once followed by 90 to 170 in a loop. updateIcon picks the state from
 * StarrySky's playing flag.
 */
package org.fenlaro.mobile.lib.fm.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.lzx.starrysky.StarrySky

class PlayerAnimator(lavPlayPause: LottieAnimationView, lavBuffering: LottieAnimationView) {
    /**
     * This is true only after showPlayIcon. It stops animateToPlayIcon from replaying the 55 to
     * 90 transition while that icon is already showing.
     */
    private var playIconShown: Boolean = false
    var playPauseView: LottieAnimationView = lavPlayPause
    var bufferingView: LottieAnimationView = lavBuffering


    /**
     * Cancels the play/pause animation and clears playIconShown, so the next animateToPlayIcon
     * plays its transition again.
     */
    fun showBuffering() {//显示缓冲
        playPauseView.cancelAnimation()
        playIconShown = false
        playPauseView.visibility = View.INVISIBLE
        bufferingView.playAnimation()
        bufferingView.visibility = View.VISIBLE

    }

    fun showPauseIcon() {
        bufferingView.cancelAnimation()
        bufferingView.visibility = View.INVISIBLE
        // Removes any end listener left by animateToPlayIcon, so an interrupted transition does
        // not switch to the looping range later.
        playPauseView.removeAllAnimatorListeners()
        playIconShown = false
        playPauseView.setMinAndMaxFrame(180, 205)
        playPauseView.loop(false)
        playPauseView.playAnimation()
        playPauseView.visibility = View.VISIBLE
    }

    fun animateToPlayIcon() {
        if (!playIconShown) {
            playPauseView.setMinAndMaxFrame(55, 90)
            playPauseView.loop(false)
            playPauseView.playAnimation()
            bufferingView.cancelAnimation()
            bufferingView.visibility = View.INVISIBLE
            playPauseView.visibility = View.VISIBLE
            // Runs at the end of the 55 to 90 run to start the looping range, then removes itself.
            playPauseView.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    showPlayIcon()
                    playPauseView.removeAnimatorListener(this)
                }
            })
        }
    }

    fun showPlayIcon() {
        playPauseView.removeAllAnimatorListeners()
        playIconShown = true
        playPauseView.setMinAndMaxFrame(90, 170)
        playPauseView.loop(true)
        playPauseView.playAnimation()
        bufferingView.cancelAnimation()
        bufferingView.visibility = View.INVISIBLE
        playPauseView.visibility = View.VISIBLE
    }

    fun updateIcon() {
        if (StarrySky.with().isPlaying()) {
            animateToPlayIcon()
        } else {
            showPauseIcon()
        }
    }
}
