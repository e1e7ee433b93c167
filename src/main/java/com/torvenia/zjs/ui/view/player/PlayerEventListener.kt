/*
 * Passes every ExoPlayer playback state change to adView's playerCallback and ignores
 * playWhenReady.
 */
package com.torvenia.zjs.ui.view.player

import com.google.android.exoplayer2.Player

class PlayerEventListener : Player.EventListener {
    lateinit var adView: AdPlayerView

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        adView.playerCallback?.invoke(playbackState)
    }
}
