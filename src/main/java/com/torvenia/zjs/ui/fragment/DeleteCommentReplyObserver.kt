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
 * Handles the reply delete response. onSuccess runs only for typeOne, and errors never call it.
 */
class DeleteCommentReplyObserver : DisposableObserver<ResultResponse<Any?>>() {
    /**
     * Must be assigned before the response arrives, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onSuccess: () -> Unit
    /**
     * Provides the Observer with a new item to observe.
     *
     *
     * The [Observable] may call this method 0 or more times.
     *
     *
     * The `Observable` will not call this method again after it calls either
     * [.onComplete] or [.onError].
     *
     * @param t
     * the item emitted by the Observable
     */
    override fun onNext(t: ResultResponse<Any?>) {
        when {
            t.code == ConstanceValue.typeOne -> {
                val data = t.data
                onSuccess()
            }
            t.code == ConstanceValue.typeTwo -> {
                t.msg.showToast()
            }
            // On a login error, the stored login and user info are reset and false is posted on
            // "user_login_state_changed" before the login route opens.
            t.code == ConstanceValue.errorCodeLogin -> {
                ZJSApplication.getInstance().clearLoginState()
                ZJSApplication.getInstance().setUserInfo(UserInfo())
                Bus.post("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login").navigation()
            }
            // A token error is ignored here: no message and no callback.
            t.code == ConstanceValue.errorCodeToken -> {
            }
            else -> {
                t.msg?.showToast()
            }
        }
    }

    /**
     * Notifies the Observer that the [Observable] has experienced an error condition.
     *
     *
     * If the `Observable` calls this method, it will not thereafter call [.onNext] or
     * [.onComplete].
     *
     * @param e
     * the exception encountered by the Observable
     */
    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post {
            e.showError()
        }
    }

    /**
     * Notifies the Observer that the [Observable] has finished sending push-based notifications.
     *
     *
     * The [Observable] will not call this method if it calls [.onError].
     */
    override fun onComplete() {
    }
}
