package com.torvenia.zjs.ui.fragment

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

/**
 * Handles a reply page response. onSuccess is called only for typeOne with non-null data, so a
 * null payload is dropped silently.
 */
class CommentReplyObserver: DisposableObserver<ResultResponse<CommentReply?>>() {

    lateinit var presenter: CommentPresenter
    /**
     * Must be assigned before subscribing, or the first success throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onSuccess:(CommentReply)->Unit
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
    override fun onNext(t: ResultResponse<CommentReply?>) {
        when {
            t.code == ConstanceValue.typeOne -> {
                t.data?.let {
                  onSuccess(it)
                }
            }
            t.code == ConstanceValue.typeTwo -> {
                t.msg.showToast()
            }
            // On a login error, the stored login and user info are reset, a login state change is
            // broadcast, and the login route opens. No callback runs.
            t.code == ConstanceValue.errorCodeLogin -> {
                ZJSApplication.getInstance().clearLoginState()
                ZJSApplication.getInstance().setUserInfo(UserInfo())
                Bus.post(false, "user_login_state_changed")
                ARouter.c().a("/login/Login").navigation()
            }
            // A token error produces no message and no callback.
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
