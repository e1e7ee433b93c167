/*
 * Handles the reply to a chat token request for roomId. It either stores the token and connects
 * chat, or falls back to the idle state or a toast.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.RongCloudToken
import com.torvenia.zjs.utils.showToast

internal class RoomTokenCallback(
    private val roomId: String,
    private val activity: VideoLiveNewsActivity,
    private val liveActivity: VideoLiveNewsActivity,
) : (ResultResponse<RongCloudToken>?) -> Unit {

    override fun invoke(result: ResultResponse<RongCloudToken>?) {
        when {
            // A null reply returns activity to the idle play state without any message.
            result == null -> VideoLiveNewsActivity.onPlayStateIdle(activity)
            // Success needs both the typeOne code and non-null data. The token is saved on
            // ZJSApplication before connectChatOf runs for roomId on liveActivity.
            result.code == ConstanceValue.typeOne && result.data != null -> {
                ZJSApplication.getInstance().rongCloudToken = result.data.rongCloud_token
                VideoLiveNewsActivity.connectChatOf(liveActivity, roomId)
            }
            else -> showToast(result.msg)
        }
    }
}
