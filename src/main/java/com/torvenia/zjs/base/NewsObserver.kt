/*
 * Base RxJava observer that routes each ResultResponse by its code. The success code passes data
 * to onSuccess, and the custom-error code toasts the message and calls onFail. The login code
 * clears the session, broadcasts a logged-out state and opens the login route, and the remaining
 * codes reach onResponse. Transport errors are logged and shown as toasts on the main thread.
 */
package com.torvenia.zjs.base

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.utils.showToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 接口访问统一处理
 */
abstract class NewsObserver<T> : Observer<ResultResponse<T>> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(response: ResultResponse<T>) {
        //通用处理，比如：登录失效
        when (response.code) {
            ConstanceValue.typeOne -> onSuccess(response.data)
            ConstanceValue.typeTwo -> {
                //自定义错误处理
                showToast(response.msg)
                onFail()
            }
            // The app's login state and user info are reset before false is posted on
            // "user_login_state_changed", so listeners see the cleared session. onResponse still
            // receives the full response after navigation starts.
            ConstanceValue.errorCodeLogin -> {//需要登录
                ZJSApplication.instance.apply {
                    clearLoginState()
                    userInfo = UserInfo()
                }
                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                ARouter.getInstance()
                    .build("/login/Login")
                    .navigation()
                onResponse(response)
            }
            // A token code is passed on without any toast.
            ConstanceValue.errorCodeToken -> {
                onResponse(response)
            }

            else -> {
                // The message is toasted only when non-null.
                response.msg?.apply { showToast(this) }
                onResponse(response)
            }
        }
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // showError shows toasts, so it is posted to the main looper, because onError may arrive
        // on any scheduler thread; no subclass hook is called for errors.
        Handler(Looper.getMainLooper()).post {
            showError(e)
        }
    }

    abstract fun onSuccess(data: T?)
    open fun onFail() {}
    open fun onResponse(response: ResultResponse<T>) {}
}
