/*
 * Handles the result of a delete-comment request. Only a typeOne code calls onSuccess, so the
 * caller's list and count changes run only on a confirmed delete. A typeTwo code toasts the
 * message. The login-expired code clears the login state, resets the user info, posts the
 * login-state event and opens the login route. The token code does nothing, and any other code
 * toasts a non-null message. Stream errors are logged and shown on the main looper.
 */
package com.torvenia.zjs.ui.fragment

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

/**
 * 删除评论
 */
class OnDeleteCommentObserver : DisposableObserver<ResultResponse<Any?>>() {

    /**
     * Must be assigned before a typeOne result arrives, or reading it throws.
     */
    lateinit var onSuccess: () -> Unit
    override fun onNext(t: ResultResponse<Any?>) {
        when {
            t.code == ConstanceValue.typeOne -> {
                val data = t.data
                onSuccess()
            }
            t.code == ConstanceValue.typeTwo -> {
                t.msg.showToast()
            }
            t.code == ConstanceValue.errorCodeLogin -> {
                ZJSApplication.getInstance().clearLoginState()
                ZJSApplication.getInstance().setUserInfo(UserInfo())
                Bus.post("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login").navigation()
            }
            t.code == ConstanceValue.errorCodeToken -> {
            }
            else -> {
                t.msg?.showToast()
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post {
            e.showError()
        }
    }

    override fun onComplete() {
    }
}
