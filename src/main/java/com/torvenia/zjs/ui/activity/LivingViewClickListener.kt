package com.torvenia.zjs.ui.activity

import android.view.View
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.player.LivePlayerView

internal class LivingViewClickListener(
    private val playerView: LivePlayerView,
    private val activity: VideoLiveNewsActivity,
    private val label: String,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Does nothing while playerView's controls allow no full screen. Otherwise the same player moves into
        // the living full view, which is then shown.
        if (playerView.controlView?.fullscreenEnabled == true) {
            activity.findViewById<LivePlayerView>(R.id.full_video_living)
                .player = playerView.player
            activity.findViewById<LivePlayerView>(R.id.full_video_living)
                .visibility = View.VISIBLE
        }
    }
}
