/*
 * Adds an extension that subscribes to a JSON response stream and routes each emitted object to a
 * success, error or token-expiry callback. An "error" field is checked first, then "error_code",
 * and only when neither is present is the body decoded as T.
 */
package com.torvenia.zjs.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvenia.zjs.model.BaiduTokenError
import com.torvenia.zjs.model.DefaultBaiduError
import com.torvenia.zjs.model.ImageProcessError
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import org.json.JSONObject

/**
 * Being inline with a reified T lets the TypeToken below keep T's full generic type, so
 * parameterised models decode correctly.
 */
inline fun <reified T> Observable<JSONObject>.baiduSubscribeBy(
    noinline onSuccess: (T) -> Unit,
    noinline onError: (DefaultBaiduError) -> Unit = {},
    noinline tokenExpired: () -> Unit = {}
): Disposable {

    val observer = object : DisposableObserver<JSONObject>() {

        override fun onComplete() {

        }

        override fun onNext(json: JSONObject) {
            if (json.has("error")) {
                val gson = Gson().fromJson(json.toString(), BaiduTokenError::class.java)
                onError(DefaultBaiduError(gson.errorCode, gson.errorDescription))
                return
            }
            if (json.has("error_code")) {
                val gson = Gson().fromJson(json.toString(), ImageProcessError::class.java)
                // Only code 111 goes to tokenExpired, and every other code goes to onError.
                if (gson.errorCode == 111) {
                    tokenExpired()
                } else {
                    onError(DefaultBaiduError(gson.errorCode, gson.errorMsg))
                }
                return
            }
            val value: T = Gson().fromJson<T>(json.toString(), object : TypeToken<T>() {}.type)
            onSuccess(value)
        }

        // Stream failures become code -1 with the exception's message, or an empty text when it
        // has none.
        override fun onError(e: Throwable) {
            onError(DefaultBaiduError(-1, e.message ?: ""))
        }

    }
    subscribe(observer)
    return observer
}
