/*
 * Moves rerun playback into the full_video_rerun view in landscape, when the rerun player's
 * controls allow full screen.
 */
package com.torvenia.zjs.ui.activity

import android.content.pm.ActivityInfo
import android.view.View
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.player.SimplePlayerView

internal class RerunFullscreenClickListener(
    private val playerView: SimplePlayerView,
    private val activity: VideoLiveNewsActivity,
    private val label: String,
 ): View.OnClickListener {

    override fun onClick(v: View?) {
        // Nothing changes unless fullscreenEnabled is true, and a null controlView counts as
        // false. The orientation request comes first; then the full view takes the same player
        // instance and is shown.
        if (playerView.controlView?.fullscreenEnabled == true) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            activity.findViewById<SimplePlayerView>(R.id.full_video_rerun)
                .player = playerView.player
            activity.findViewById<SimplePlayerView>(R.id.full_video_rerun)
                .visibility = View.VISIBLE
        }
    }
}
