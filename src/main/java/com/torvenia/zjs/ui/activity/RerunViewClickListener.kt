package com.torvenia.zjs.ui.activity

import android.view.View
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.player.SimplePlayerView

internal class RerunViewClickListener(
    private val playerView: SimplePlayerView,
    private val activity: VideoLiveNewsActivity,
    private val label: String,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Does nothing while playerView's controls allow no full screen. Otherwise the same player moves into
        // the rerun full view, which is then shown.
        if (playerView.controlView?.fullscreenEnabled == true) {
            activity.findViewById<SimplePlayerView>(R.id.full_video_rerun)
                .player = playerView.player
            activity.findViewById<SimplePlayerView>(R.id.full_video_rerun)
                .visibility = View.VISIBLE
        }
    }
}
