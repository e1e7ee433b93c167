/*
 * Updates the skip label from the ad countdown and ends the ad when time runs out. adView must be
 * assigned before the timer fires, which playAd does before start.
 */
package com.torvenia.zjs.ui.view.player

import android.text.TextUtils

import com.torvenia.zjs.R
import com.torvenia.zjs.utils.countdowntimer.OnCountDownTimerListener
import com.orhanobut.logger.Logger

class CountDownListener : OnCountDownTimerListener {
    lateinit var adView: AdPlayerView

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 4500 ms shows 4.
        val secs = millisUntilFinished / 1000
        Logger.d("time $secs")
        adView.tvSkip.text = TextUtils.concat(
            secs.toString(),
            adView.resources.getString(R.string.skip_ad_text)
        )
    }

    override fun onFinish() {
        // skipAd runs before the player is released.
        adView.skipAd?.invoke()
        adView.countDownTimer?.stop()
        adView.adActive = false
        adView.player?.release()
    }
}
