/*
 * Action that runs only while the activity reports an expanded layout. It seeks the player to the
 * saved position and shows full video if the full-video icon is visible. It then clears the flag,
 * so later calls do nothing.
 */
package com.torvenia.zjs.ui.activity

import android.view.View
import com.torvenia.zjs.ui.view.player.SimplePlayerView

class InitVideoComponentLambda(val view: SimplePlayerView, val activity: VideoNewsActivity) : () -> Unit {
    override fun invoke() {
        if (VideoNewsActivity.isLayoutExpandedOf(activity)) {
            // A saved position of 0 skips the seek.
            if(VideoNewsActivity.getPlayPositionOf(activity) != 0L){
                view.seekTo(VideoNewsActivity.getPlayPositionOf(activity))
            }
            if (view.controlView?.fullVideoIcon?.visibility == View.VISIBLE) {
                VideoNewsActivity.showFullVideoOf(activity)
            }
            VideoNewsActivity.setLayoutExpandedOf(activity, false)
        }
    }

}
