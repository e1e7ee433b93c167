/*
 * Callback for joining a chat room through the RongIM client. It only logs the outcome: failures
 * with their error code, success as a debug message.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.utils.LogUtils
import io.rong.imlib.RongIMClient

class JoinChatRoomCallback : RongIMClient.OperationCallback() {
    /**
     * 当加入聊天室失败时触发此方法
     *
     * @param errorCode 错误码
     */
    override fun onError(errorCode: RongIMClient.ErrorCode) {
        LogUtils.logError("errorCode = $errorCode")
    }

    /**
     * 当加入聊天室成功后 触发此方法
     */
    override fun onSuccess() {
        LogUtils.logDebug("join successed")
    }
}
