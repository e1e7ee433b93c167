/*
 * Delivers a list of VideoNews from the server to callback when the reply succeeds with a non-null
 * list; a success with no list does nothing. Other codes show the server message. A login-expired
 * code resets the session and opens the login screen. A transport error is logged and shown on the
 * main thread. callback must be set before subscribing.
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

class RecommendVideoObserver2 : DisposableObserver<ResultResponse<List<VideoNews>>>() {
    override fun onNext(response: ResultResponse<List<VideoNews>>) {
        when (response.code) {
            ConstanceValue.typeOne -> {
                val data = response.data
                // An empty list still reaches callback; only a null body is dropped.
                if (data != null) {
                    callback(data)
                }
            }
            ConstanceValue.typeTwo -> response.msg.showToast()
            ConstanceValue.errorCodeLogin -> {
                // 清理用户校验信息，清除登录态用户信息
                ZJSApplication.getInstance().clearSession()
                ZJSApplication.getInstance().setUserInfo(UserInfo())
                // Listeners on this bus key hear false after the session and user are reset, then
                // the login route opens.
                Bus.liveData<Boolean>("user_login_state_changed").post(false)
                ARouter.getInstance().build("/login/Login")
                    .navigation()

            }
            ConstanceValue.errorCodeToken -> { }
            else -> {
                response.msg?.showToast()
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // showError is posted to the main looper, so it runs on the UI thread whichever thread
        // delivers the error.
        Handler(Looper.getMainLooper()).post {
            showError(e)
        }
    }

    override fun onComplete() {
    }

    lateinit var callback: (List<VideoNews>) -> Unit
}
