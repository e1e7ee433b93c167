/*
 * Handles the server reply to a registration request that returns a token. On success the token
 * goes to the registration view, reached through presenter.getRegisterView. Other codes show the
 * server message, or clear the session and open the login route when login has lapsed. Errors are
 * logged and shown on the main thread.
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
import com.torvenia.zjs.model.Token
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

/**
 * 注册
 */

class RegisterBeginRegisterObserver :
    DisposableObserver<ResultResponse<Token?>>() {
    /**
     * Must be assigned before a successful response with data arrives; reading it while unset
     * throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: RegisterBeginPresenter

    override fun onNext(response: ResultResponse<Token?>) {
        when (response.code) {
            ConstanceValue.typeOne -> {
                // A success code with null data is dropped silently, and no callback reaches the
                // view.
                response.data?.let {
                    presenter.getRegisterView().onRegistered(it.token)
                }
            }

            ConstanceValue.typeTwo -> {
                showToast(response.msg)
            }

            ConstanceValue.errorCodeLogin -> { //  登录失效
                ZJSApplication.getInstance().clearSession()
                ZJSApplication.getInstance().userInfo = UserInfo()
                Bus.post("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login").navigation()
            }

            // This code is consumed with no toast and no view callback.
            ConstanceValue.errorCodeToken -> {
            }

            else -> {
                response.msg?.let {
                    showToast(it)
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post {
            showError(e)
        }
    }

    override fun onComplete() {
    }
}
