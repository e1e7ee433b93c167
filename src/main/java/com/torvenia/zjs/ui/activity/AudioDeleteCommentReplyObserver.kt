/*
 * Handles the server reply to a delete-comment-reply request by its response code. The success
 * code runs successCallback, and the failure code or any other code shows the message. The
 * login-expired code signs the user out and opens the login route. Stream errors are shown on the
 * main looper through DeleteCommentReplyErrorRunnable. successCallback is lateinit, so it must be
 * assigned before a success response arrives.
 */
package com.torvenia.zjs.ui.activity

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

/**
 * 描述：删除评论回复
 */
class AudioDeleteCommentReplyObserver : DisposableObserver<ResultResponse<Any>>() {
    lateinit var successCallback: (() -> Unit)

    override fun onNext(response: ResultResponse<Any>) {
        when (response.code) {
            ConstanceValue.typeOne -> {
                response.data
                // This throws if successCallback was never assigned, and the callback receives
                // none of the response data.
                successCallback()
            }

            ConstanceValue.typeTwo -> showToast(response.msg)

            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.getInstance().clearUserData()
                ZJSApplication.getInstance().userInfo = UserInfo()
                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                ARouter.getInstance().build("/login/Login").navigation()
            }

            ConstanceValue.errorCodeToken -> {

            }
            else -> response.msg?.let { showToast(it) }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper())
            .post(DeleteCommentReplyErrorRunnable(e))
    }

    override fun onComplete() {

    }
}
