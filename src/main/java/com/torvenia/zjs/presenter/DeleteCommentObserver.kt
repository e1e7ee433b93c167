/*
 * Handles the server's reply to a comment deletion as an RxJava observer and branches on the
 * response code. On success it hands the stored index to callback. One code shows the server
 * message as a toast. A login-expired code clears the session and opens the login screen.
 * Transport errors are logged and shown on the main thread. Both index and callback must be set
 * before a reply arrives.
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
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

class DeleteCommentObserver : DisposableObserver<ResultResponse<Any>>() {
    override fun onNext(response: ResultResponse<Any>) {
        when (response.code) {
            ConstanceValue.typeOne -> {
                val data = response.data
                // Success passes index, not the response body, so the caller gets back the
                // position it stored before subscribing.
                callback(index)
            }
            ConstanceValue.typeTwo -> response.msg.showToast()
            ConstanceValue.errorCodeLogin -> {
                // 清理用户校验信息，清除登录态用户信息
                ZJSApplication.getInstance().clearSession()
                ZJSApplication.getInstance().setUserInfo(UserInfo())
                // The session and user are reset before bus listeners hear false and before the
                // login route opens, so both see an empty UserInfo.
                Bus.liveData<Boolean>("user_login_state_changed").post(false)
                ARouter.getInstance().build("/login/Login")
                    .navigation()

            }
            ConstanceValue.errorCodeToken -> {

            }
            else -> {
                response.msg?.showToast()
            }
        }
    }

    override fun onError(e: Throwable) {
        // A null message is logged as the text "null". showError is posted to the main looper so
        // it runs on the UI thread whichever thread delivers the error.
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post {
            showError(e)
        }
    }

    override fun onComplete() {
    }

    /**
     * The value handed to callback on success; it is 0 unless set.
     */
    var index = 0
    /**
     * Must be assigned before subscribing; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: (Int) -> Unit

}
