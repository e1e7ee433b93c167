/*
 * Handles the reply to a login-by-code request, turning each result code into a view callback, a
 * toast or a forced logout. The presenter field must be set before subscribing, because onNext
 * reads the view through CodeLoginPresenter.getView, which yields null once no view is attached.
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
import com.torvenia.zjs.presenter.CodeLoginPresenter.Companion.getView
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

class CodeLoginLoginByCodeObserver : DisposableObserver<ResultResponse<Token>>() {

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: CodeLoginPresenter

    override fun onComplete() {

    }

    override fun onNext(t: ResultResponse<Token>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                t.data?.let {
                    // The token goes to onLoginSuccess. A success reply with null data does
                    // nothing.
                    getView(presenter)?.onLoginSuccess(it.token)
                }
            }
            ConstanceValue.typeTwo -> {
                t.msg.showToast()
            }
            // Forced logout: delete stored user data, reset the in-memory user, post false on the
            // login-state bus, then open the login route.
            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.instance.deleteUserInfo()
                ZJSApplication.instance.userInfo = UserInfo()
                Bus.post("user_login_state_changed", false)
                // 跳转到登录页面
                ARouter.getInstance().build("/login/Login").navigation()
            }
            ConstanceValue.errorCodeToken -> {
                // 登录token失效
            }
            else -> {
                // 处理回复错误消息
                t.msg?.showToast()
            }
        }
    }

    /**
     * Logs first, then posts showError to the main looper so the message is shown on the main
     * thread.
     */
    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post {
            e.showError()
        }
    }


}
