package org.quaterel.cfda.web

import com.torvenia.common.utils.BaseContext
import com.torvenia.common.utils.showToast
import com.torvenia.common.utils.showToastRes
import org.quaterel.cfda.R
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun handleError(e: Throwable) {
    when (e) {
        is SocketTimeoutException -> {
            showToastRes(BaseContext.context, R.string.timeout_connection)
        }
        is SocketException -> {
            if (e is ConnectException) {
                showToastRes(BaseContext.context, R.string.error_connection)
            } else {
                showToastRes(BaseContext.context, R.string.error_network)
            }

        }
        is UnknownHostException -> {
            showToastRes(BaseContext.context, R.string.check_network_is_connected)
        }
        else -> {
            // A null message is turned into the text "null" by toString.
            showToast(BaseContext.context, e.message.toString())
        }

    }

}
