/*
 * On a tap, ends the current ad with the same steps, in the same order, as the countdown's
 * onFinish.
 */
package com.torvenia.zjs.ui.view.player

import android.view.View

class SkipAdClickListener : View.OnClickListener {
    lateinit var adView: AdPlayerView

    override fun onClick(v: View?) {
        adView.skipAd?.invoke()
        adView.countDownTimer?.stop()
        adView.adActive = false
        adView.player?.release()
    }
}
