/*
 * Function object that starts playback on the given player view each time it is invoked.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.ui.view.player.SimplePlayerView

class StartPlaybackAction(private val playerView: SimplePlayerView) : () -> Unit {
    override fun invoke() {
        this.playerView.startPlayback()
    }
}
