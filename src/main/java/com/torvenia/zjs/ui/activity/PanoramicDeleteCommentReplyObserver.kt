/*
 * Handles the server's answer to deleting a comment reply: onNext branches on the response code,
 * running the onSuccess hook only for typeOne, toasting the message for typeTwo and unknown codes,
 * and logging the user out for errorCodeLogin.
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
 * @description 删除评论回复的结果处理
 */
class PanoramicDeleteCommentReplyObserver : DisposableObserver<ResultResponse<Any>>() {
    override fun onComplete() {

    }

    override fun onNext(t: ResultResponse<Any>) {
        when (t.code) {

            ConstanceValue.typeOne -> {
                val data = t.data
                onSuccess()
            }

            ConstanceValue.typeTwo -> {
                t.msg.showToast()
            }

            // Resets the session: clears stored user info, installs an empty UserInfo, tells
            // listeners the user is logged out, then opens the login route.
            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.instance.clearUserInfo()
                ZJSApplication.instance.setUserInfo(UserInfo())
                LiveEventBus.get("user_login_state_changed", Boolean::class.java)
                        .post(false)
                ARouter.getInstance().build("/login/Login")
                        .navigation()
            }

            // Responses with this code are dropped without a toast or navigation.
            ConstanceValue.errorCodeToken -> {
            }

            else -> t.msg?.showToast()
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post(PanoramicDeleteCommentReplyErrorRunnable(e))
    }

    /**
     * Read when a typeOne response arrives, so it must be assigned before then; the default is a
     * no-op.
     */
    var onSuccess: () -> Unit = {}
}
