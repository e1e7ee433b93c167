/*
 * Connection callback for the RongIM client that only logs a successful connection; database-open
 * and error results are ignored.
 */
package com.torvenia.zjs.utils

import io.rong.imlib.RongIMClient

class RongCloudConnectCallback : RongIMClient.ConnectCallback() {
    override fun onDatabaseOpened(status: RongIMClient.DatabaseOpenStatus?) {

    }

    override fun onSuccess(userid: String) {
        LogUtils.logInfo("connected to rongcloud suceessed")
    }

    override fun onError(code: RongIMClient.ConnectionErrorCode?) {
    }

}
