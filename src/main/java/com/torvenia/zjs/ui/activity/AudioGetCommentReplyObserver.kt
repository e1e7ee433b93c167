/*
 * Hands a fetched comment reply to replyCallback when the code is success and data is not null.
 * Success with null data does nothing. The other codes follow the vote observer: a toast, clearing
 * the user and routing to login, or nothing for the token code.
 */
package com.torvenia.zjs.ui.activity

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.presenter.NewsPresenter
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

class AudioGetCommentReplyObserver : DisposableObserver<ResultResponse<CommentReply>>() {


    lateinit var presenter: NewsPresenter

    /**
     * It must be set before a success reply with data arrives, or reading it throws.
     */
    lateinit var replyCallback: ((CommentReply) -> Unit)

    override fun onNext(t: ResultResponse<CommentReply>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                val respData = t.data
                if (respData != null) {
                    replyCallback(respData)
                }
            }
            ConstanceValue.typeTwo -> showToast(t.msg)
            ConstanceValue.errorCodeLogin -> {
                // The user data is cleared before the empty UserInfo is set and the logged-out
                // state is posted, so listeners see no user.
                ZJSApplication.getInstance().clearUserData()
                ZJSApplication.getInstance().userInfo = UserInfo()
                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                ARouter.getInstance().build("/login/Login").navigation()

            }

            ConstanceValue.errorCodeToken -> {

            }

            else -> t.msg?.let { showToast(it) }
        }

    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // The error runnable is queued on the main thread, not run here.
        Handler(Looper.getMainLooper())
            .post(GetCommentReplyErrorRunnable(e))
    }

    override fun onComplete() {

    }
}
