/*
 * Switches danmaku for both the given player view and full_video_living, keeping the btn_danmaku
 * image in step.
 */
package com.torvenia.zjs.ui.activity

import android.widget.ImageView
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.player.LivePlayerView

internal class LivingDanmakuToggle(
    private val playerView: LivePlayerView,
    private val activity: VideoLiveNewsActivity,
    private val label: String,
) : (Boolean) -> Unit {

    /**
     * 控制弹幕
     */
    override fun invoke(enabled: Boolean) {
        // The button is marked selected while danmaku is off: enabled false gives isSelected true.
        activity.findViewById<ImageView>(R.id.btn_danmaku).isSelected = !enabled
        playerView.setDanmakuEnabled(enabled)
        val videoView =
            activity.findViewById<LivePlayerView>(R.id.full_video_living)
        videoView.setDanmakuEnabled(enabled)
    }
}
