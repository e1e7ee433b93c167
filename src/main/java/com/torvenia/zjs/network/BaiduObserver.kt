/*
 * Defines a reusable observer base that turns each JSON response into exactly one callback:
 * onError, tokenExpired or the abstract onSuccess. Subclasses pass the target Type and implement
 * onSuccess. They may also override the no-op hooks.
 */
package com.torvenia.zjs.network

import com.google.gson.Gson
import com.torvenia.zjs.model.BaiduTokenError
import com.torvenia.zjs.model.DefaultBaiduError
import com.torvenia.zjs.model.ImageProcessError
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * The type is required because T is erased at runtime; for generic models, pass a TypeToken's
 * type.
 */
abstract class BaiduObserver<T>(private val type: Type) : Observer<JSONObject> {

    override fun onSubscribe(disposable: Disposable) {}

    override fun onError(e: Throwable) {
        onError(DefaultBaiduError(-1, e.message ?: ""))
    }

    override fun onNext(json: JSONObject) {
        if (json.has("error")) {
            val gson = Gson().fromJson(json.toString(), BaiduTokenError::class.java)
            onError(DefaultBaiduError(gson.errorCode, gson.errorDescription))
            return
        }
        if (json.has("error_code")) {
            val gson = Gson().fromJson(json.toString(), ImageProcessError::class.java)
            // Unlike baiduSubscribeBy, this treats both 110 and 111 as token expiry.
            if (gson.errorCode != 111 && gson.errorCode != 110) {
                onError(DefaultBaiduError(gson.errorCode, gson.errorMsg))
            } else {
                tokenExpired()
            }
            return
        }
        val value = Gson().fromJson<T>(json.toString(), type)
        onSuccess(value)
    }

    override fun onComplete() {}

    /**
     * 处理 token 过期，默认空实现，可自定义逻辑
     */
    open fun tokenExpired() {

    }

    /**
     * The default does nothing, so errors are ignored unless a subclass overrides this.
     */
    open fun onError(error: DefaultBaiduError) {}

    abstract fun onSuccess(value: T?)
}
