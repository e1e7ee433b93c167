/*
 * Turns a reply carrying one VideoNews into presenter state and callbacks. On success with a body
 * it stores the item in the presenter, then calls onData or onFallback depending on
 * useSuccessCallback. A success without a body calls onNoData. Login-expired, token and other
 * codes end in onFinished, the login code after resetting the session and opening the login
 * screen. A transport error shows the error and calls onFailure. All lateinit fields it reaches
 * must be set before the reply arrives.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.model.VideoNews
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

class GetNewsObserver2 : DisposableObserver<ResultResponse<VideoNews>>() {
    override fun onNext(response: ResultResponse<VideoNews>) {
        when (response.code) {
            ConstanceValue.typeOne -> {
                val data = response.data
                if (data != null) {
                    // The presenter receives the item first; only then does the selected callback
                    // run.
                    presenter.setData(data)
                    // True gives onData and false gives onFallback; both receive the same item.
                    if (useSuccessCallback) {
                        onData(data)
                    } else {
                        onFallback(data)
                    }
                } else {
                    onNoData()
                }
            }
            // This code shows the message only; no callback runs, so onFinished is not called
            // here.
            ConstanceValue.typeTwo -> response.msg.showToast()
            ConstanceValue.errorCodeLogin -> {
                // 清理用户校验信息，清除登录态用户信息
                ZJSApplication.getInstance().clearSession()
                ZJSApplication.getInstance().setUserInfo(UserInfo())
                // Bus listeners hear false only after the session and user have been reset;
                // onFinished follows the navigation.
                Bus.liveData<Boolean>("user_login_state_changed").post(false)
                ARouter.getInstance().build("/login/Login")
                    .navigation()
                onFinished()
            }
            ConstanceValue.errorCodeToken -> {
                onFinished()
            }
            else -> {
                response.msg?.showToast()
                onFinished()
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // showError is queued on the main looper, so onFailure runs first even when onError is
        // already on the main thread.
        Handler(Looper.getMainLooper()).post {
            showError(e)
        }
        onFailure()
    }

    override fun onComplete() {
    }

    lateinit var presenter: VideoNewsPresenter
    lateinit var onData: (VideoNews) -> Unit
    lateinit var onFallback: (VideoNews) -> Unit
    /**
     * Defaults to false, so onFallback runs unless a caller sets this before the reply.
     */
    var useSuccessCallback = false
    lateinit var onNoData: () -> Unit
    lateinit var onFinished: () -> Unit
    lateinit var onFailure: () -> Unit
}
