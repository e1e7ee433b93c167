/*
 * Turns request throwables into toasts and offers newsSubscribeBy, which fills a
 * NewsSubscribeByObserver from lambdas. Callers get the same code routing as NewsObserver without
 * subclassing, and unsupplied callbacks default to no-op singletons.
 */
@file:JvmName("NewsObserverKt")

package com.torvenia.zjs.base

import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.utils.showToast
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 显示请求错误
 */
fun showError(e: Throwable) {
    when (e) {
        is SocketTimeoutException -> showToast(R.string.timeout_connection)
        is SocketException -> {
            // ConnectException is a SocketException subclass, so it is picked out inside this
            // branch, and every other socket error gets the generic network message.
            when (e) {
                is ConnectException -> showToast(R.string.error_connection)
                else -> showToast(R.string.error_network)
            }
        }
        is UnknownHostException -> showToast(R.string.check_network_is_connected)
        else -> {
            // A null message turns into the text "null" through toString.
            showToast(e.message.toString())
        }
    }
}

/** The same, called on the error. */
@JvmName("showErrorOf")
fun Throwable.showError() = showError(this)

/**
 * Subscribes with NewsSubscribeByObserver: onNext gets a successful response (code 1), the other
 * codes are handled as NewsObserver handles them.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Observable<ResultResponse<T>>.newsSubscribeBy(
    onNext: (ResultResponse<T>) -> Unit,
    onError: (Throwable) -> Unit = NewsSubscribeByOnError,
    onFail: () -> Unit = NewsSubscribeByOnFail,
    onResponse: (ResultResponse<Any?>) -> Unit = NewsSubscribeByOnResponse,
    onComplete: () -> Unit = NewsSubscribeByOnComplete
): Disposable = (this as Observable<ResultResponse<Any?>>).subscribeWith(NewsSubscribeByObserver().apply {
    // The observer hands over only the data, so a response is rebuilt from the success code, null
    // and the data cast to T. Only the data survives from the server's response. Both casts here
    // are unchecked and are erased at runtime.
    onDataAction = { data -> onNext(ResultResponse(ConstanceValue.typeOne, null, data as T)) }
    onFailAction = onFail
    onResponseAction = onResponse
    onErrorAction = onError
    onCompleteAction = onComplete
})
