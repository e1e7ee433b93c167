/*
 * Turns the server's answer to a comment-delete request into UI actions. The result code decides
 * whether the caller's onSuccess runs, a message is toasted, nothing happens, or the session is
 * cleared and the login screen opened. onSuccess must be assigned before the first onNext, since
 * as a lateinit it throws otherwise.
 */
package com.torvenia.zjs.ui.activity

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

class OnDeleteCommentObserver : DisposableObserver<ResultResponse<Any>>() {
    lateinit var onSuccess: () -> Unit
    override fun onComplete() {
    }

    override fun onNext(t: ResultResponse<Any>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                onSuccess()
            }
            ConstanceValue.typeTwo -> {
                showToast(t.msg)
            }
            ConstanceValue.errorCodeToken -> {
            }
            // The empty UserInfo and the bus event let other listeners see the logged-out state
            // before login opens.
            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.getInstance().clearSession()
                ZJSApplication.getInstance().userInfo = UserInfo()
                Bus.post("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login")
                    .navigation()
            }
            else -> {
                t.msg?.apply {
                    showToast(this)
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // Posting to the main looper makes showError run on the UI thread whichever thread
        // delivered the error.
        Handler(Looper.getMainLooper()).post {
            showError(e)
        }
    }
}
