/*
 * Handles the server reply to the collect request that FeiKaFragment sends, as an RxJava observer.
 * onNext branches on the response code. On success it passes the returned type to the caller's
 * callback. On the login-error code it clears the session, resets the user and routes to the login
 * screen. Other codes show the server message, and network errors are logged and then shown on the
 * main thread.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.utils.showToast

import io.reactivex.observers.DisposableObserver

class CollectObserver : DisposableObserver<ResultResponse<BaseNewsResp>>() {
    /**
     * Set by the caller before subscribing. Receives data.type only on the success code and does
     * nothing by default.
     */
    var callback: (Int) -> Unit = {}

    override fun onNext(t: ResultResponse<BaseNewsResp>) {
        when (t.code) {
            // If the success reply carries no data, the callback is not called.
            ConstanceValue.typeOne -> t.data?.also {
                callback.invoke(it.type)
            }
            ConstanceValue.typeTwo -> showToast(t.msg)
            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.instance.clearSession()
                ZJSApplication.instance.userInfo = UserInfo()
                Bus.instance.bus<Boolean>("user_login_state_changed").post(false)
                ARouter.getInstance().build("/login/Login")
                        .navigation()
            }
            ConstanceValue.errorCodeToken -> {

            }
            else -> {
                t.msg?.let { showToast(it) }
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // Posted to the main looper so showError runs on the UI thread whichever thread delivered
        // the error.
        Handler(Looper.getMainLooper()).post {
            showError(e)
        }
    }

    override fun onComplete() {

    }
}
