/*
 * Moves the live stream into the full_video_living view and turns the activity to landscape, when
 * the small player allows full screen.
 */
package com.torvenia.zjs.ui.activity

import android.content.pm.ActivityInfo
import android.view.View
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.player.LivePlayerView

internal class LivingFullscreenClickListener(
    private val playerView: LivePlayerView,
    private val activity: VideoLiveNewsActivity,
    private val label: String,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A null controlView counts as not allowed, so the click is ignored. The full view
        // receives the same player object rather than a new one.
        if (playerView.controlView?.fullscreenEnabled == true) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            activity.findViewById<LivePlayerView>(R.id.full_video_living)
                .player = playerView.player
            activity.findViewById<LivePlayerView>(R.id.full_video_living)
                .visibility = View.VISIBLE
        }
    }
}
