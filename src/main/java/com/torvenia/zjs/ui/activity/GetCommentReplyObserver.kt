/*
 * Handles the server reply when fetching a comment reply, by response code. Success passes
 * non-null data to the lateinit onSuccess callback. The failure code, or any unrecognised code
 * that carries a message, shows a toast. The login-expired code signs the user out and opens the
 * login route. Stream errors go to showError on the main looper. onSuccess must be set before a
 * successful response arrives.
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
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.presenter.CommentPresenter
import com.torvenia.zjs.utils.showToast

import io.reactivex.observers.DisposableObserver

class GetCommentReplyObserver : DisposableObserver<ResultResponse<CommentReply>>() {
    lateinit var presenter: CommentPresenter
    lateinit var onSuccess: (CommentReply) -> Unit

    override fun onComplete() {

    }

    override fun onNext(t: ResultResponse<CommentReply>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                // A success response with null data is dropped silently, so onSuccess is not
                // called.
                t.data?.apply {
                    onSuccess(this)
                } ?: run {
                }
            }
            ConstanceValue.typeTwo -> {
                showToast(t.msg)
            }
            ConstanceValue.errorCodeToken -> {
            }
            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.getInstance().clearSession()
                ZJSApplication.getInstance().userInfo = UserInfo()
                Bus.post("user_login_state_changed", false)

                ARouter.getInstance().build("/login/Login")
                    .navigation()
            }
            else -> {
                // Unrecognised codes show a toast only when a message is present.
                t.msg?.apply {
                    showToast(this)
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
