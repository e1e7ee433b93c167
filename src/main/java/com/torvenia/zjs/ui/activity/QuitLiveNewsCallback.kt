/*
 * Callback for leaving the live news chat through RongIM. It only logs, writing a fixed message on
 * failure without the error code.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.utils.LogUtils
import io.rong.imlib.RongIMClient

class QuitLiveNewsCallback : RongIMClient.OperationCallback() {

    override fun onSuccess() {
        LogUtils.logDebug("quit live news successed")
    }

    override fun onError(errorCode: RongIMClient.ErrorCode) {
        LogUtils.logError("quit live news error")
    }
}
