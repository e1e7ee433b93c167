/*
 * Handles a SendSMS reply by its response code. A typeOne reply only logs the data's send_time
 * under the FindPwdBeginPresenter class name as tag, and nothing is passed back to a caller. The
 * login error code clears the session, sets an empty UserInfo, posts false on the login-state bus
 * topic and opens the login route. Other codes show msg as a toast. Errors are logged, and
 * showError is posted to the main looper.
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

class SendSmsObserver : DisposableObserver<ResultResponse<SendSMS>>() {

    override fun onComplete() {
    }

    override fun onNext(t: ResultResponse<SendSMS>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                // send_time is read through a safe call, so a reply without data logs the text
                // "null" instead of throwing.
                Log.e(FindPwdBeginPresenter::class.java.toString(), t.data?.send_time.toString())
            }
            ConstanceValue.typeTwo -> {
                showToast(t.msg)
            }

            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.instance.clearSession()
                ZJSApplication.instance.userInfo = UserInfo()
                Bus.post("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login").navigation()
            }
            ConstanceValue.errorCodeToken -> {

            }
            else -> {
                t.msg?.let {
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

}
