package com.torvenia.zjs.utils

import android.util.Log
import com.torvenia.common.utils.BaseApp

/**
 * Logs under one tag, only when the manifest's ENV_LOG_ENABLE is on; errors are always logged.
 */
object LogUtils {
    private const val TAG = "ZJS"

    private val enabled: Boolean get() = BaseApp.INSTANCE.logEnable

    @JvmStatic
    fun logDebug(msg: String?) {
        if (enabled) Log.d(TAG, msg.toString())
    }

    @JvmStatic
    fun logInfo(msg: String?) {
        if (enabled) Log.i(TAG, msg.toString())
    }

    @JvmStatic
    fun logError(msg: String?) {
        Log.e(TAG, msg.toString())
    }

    @JvmStatic
    fun logException(e: Throwable?) {
        Log.e(TAG, e?.message.toString(), e)
    }
}
