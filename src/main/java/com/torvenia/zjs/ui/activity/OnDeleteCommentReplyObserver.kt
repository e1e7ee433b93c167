/*
 * Handles the server's answer to a reply-delete request with the same code-to-action mapping as
 * OnDeleteCommentObserver. The typeOne code runs the caller's onSuccess, typeTwo and unknown codes
 * toast msg, and the login code clears the session. onSuccess must be set before onNext, since as
 * a lateinit it throws otherwise.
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

class OnDeleteCommentReplyObserver : DisposableObserver<ResultResponse<Any>>() {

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
            // Resets user info and posts a logged-out state on the bus before routing to login.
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
        // Posting to the main looper makes showError run on the UI thread.
        Handler(Looper.getMainLooper()).post {
            showError(e)
        }
    }

}
