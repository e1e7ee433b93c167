/*
 * Handles the reply to a request for an SMS verification code, giving feedback only through toasts
 * and the shared session reset. It holds no presenter or view, so a successful send produces no
 * call from this class. Errors are logged and shown on the main thread.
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
import com.torvenia.zjs.model.SendSMS
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

/**
 * 发送短信验证码
 */

class RegisterBeginSmsObserver :
    DisposableObserver<ResultResponse<SendSMS?>>() {
    override fun onNext(response: ResultResponse<SendSMS?>) {
        when (response.code) {
            ConstanceValue.typeOne -> {
            }

            ConstanceValue.typeTwo -> {
                // Unlike the else branch, msg is passed to showToast without a null check.
                showToast(response.msg)
            }

            // Same reset order as the other observers: clear the session, replace the cached
            // UserInfo, post a false login state, then open /login/Login.
            ConstanceValue.errorCodeLogin -> { //  登录失效
                ZJSApplication.getInstance().clearSession()
                ZJSApplication.getInstance().userInfo = UserInfo()
                Bus.post("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login").navigation()
            }

            ConstanceValue.errorCodeToken -> {
            }

            else -> {
                response.msg?.let {
                    showToast(it)
                }
            }
        }
    }

    /**
     * Only logs and shows the error; no view is notified, since this observer holds no reference
     * to one.
     */
    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post {
            showError(e)
        }
    }

    override fun onComplete() {
    }

}
