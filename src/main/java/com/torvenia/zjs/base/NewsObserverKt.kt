@file:JvmName("NewsObserverKt")

package com.torvenia.zjs.base

import com.torvenia.zjs.R
import com.torvenia.zjs.utils.showToast
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 显示请求错误
 */
fun showError(e: Throwable) {
    // ConnectException is a SocketException, so it is checked inside that branch.
    // SocketTimeoutException is not a SocketException, so it needs its own case.
    when (e) {
        is SocketTimeoutException -> showToast(R.string.timeout_connection)
        is SocketException -> {
            when (e) {
                is ConnectException -> showToast(R.string.error_connection)
                else -> showToast(R.string.error_network)
            }
        }
        is UnknownHostException -> showToast(R.string.check_network_is_connected)
        else -> {
            // A null message is shown as the text "null".
            showToast(e.message.toString())
        }
    }
}
