/*
 * On a failed token request, returns activity to the idle play state; the throwable is not used.
 */
package com.torvenia.zjs.ui.activity

internal class RoomTokenErrorCallback(
    private val activity: VideoLiveNewsActivity,
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        VideoLiveNewsActivity.onPlayStateIdle(activity)
    }
}
