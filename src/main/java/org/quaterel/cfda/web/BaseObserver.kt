/*
 * Turns a network Throwable into a toast via BaseContext: timeouts, refused connections, other
 * socket errors and unknown hosts get fixed string resources; anything else shows its message.
 */
package org.quaterel.cfda.web

import com.torvenia.common.utils.BaseContext
import com.torvenia.common.utils.showToast
import org.quaterel.cfda.R
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun Throwable.handleError() {
    when (this) {
        is SocketTimeoutException -> {
            BaseContext.context.showToast(R.string.timeout_connection)
        }
        is SocketException -> {
            // ConnectException is a subclass of SocketException, so it is told apart here inside
            // that branch.
            if (this is ConnectException) {
                BaseContext.context.showToast(R.string.error_connection)
            } else {
                BaseContext.context.showToast(R.string.error_network)
            }

        }
        is UnknownHostException -> {
            BaseContext.context.showToast(R.string.check_network_is_connected)
        }
        else -> {
            BaseContext.context.showToast(message.toString())
        }

    }

}
