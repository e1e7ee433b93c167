/*
 * Applies a danmaku switch to the given player view and video_view_living, with btn_danmaku shown
 * selected while danmaku is off.
 */
package com.torvenia.zjs.ui.activity

import android.widget.ImageView
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.player.LivePlayerView

internal class LivingVideoViewDanmakuToggle(
    private val playerView: LivePlayerView,
    private val activity: VideoLiveNewsActivity,
) : (Boolean) -> Unit {
    /**
     * 弹幕开关
     */
    override fun invoke(enabled: Boolean) {
        // isSelected is the inverse of enabled, so passing true clears the button's selected
        // state.
        activity.findViewById<ImageView>(R.id.btn_danmaku).isSelected = !enabled
        playerView.setDanmakuEnabled(enabled)
        val videoView =
            activity.findViewById<LivePlayerView>(R.id.video_view_living)
        videoView.setDanmakuEnabled(enabled)
    }
}
