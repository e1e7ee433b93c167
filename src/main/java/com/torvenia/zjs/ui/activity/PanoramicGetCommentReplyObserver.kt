/*
 * Receives a CommentReply page and passes it to the callback when the code is typeOne and data is
 * present; other codes toast, force a logout or are dropped, and stream errors are logged then
 * shown on the main thread.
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

/**
 * @description 获取评论回复
 */
internal class PanoramicGetCommentReplyObserver : DisposableObserver<ResultResponse<CommentReply>>() {
    override fun onComplete() {

    }

    override fun onNext(t: ResultResponse<CommentReply>) {
        when (t.code) {

            ConstanceValue.typeOne -> {
                val data = t.data
                // A typeOne response with null data is dropped without calling the callback or
                // showing anything.
                if (data != null) {
                    callback(data)
                }
            }

            ConstanceValue.typeTwo -> {
                t.msg.showToast()
            }

            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.instance.clearUserInfo()
                ZJSApplication.instance.setUserInfo(UserInfo())
                LiveEventBus.get("user_login_state_changed", Boolean::class.java)
                        .post(false)
                ARouter.getInstance().build("/login/Login")
                        .navigation()
            }

            ConstanceValue.errorCodeToken -> {
            }

            else -> t.msg?.showToast()
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // Errors may arrive off the UI thread, so showing them is posted to the main looper.
        Handler(Looper.getMainLooper()).post(PanoramicGetCommentReplyErrorRunnable(e))
    }

    /**
     * Read when a typeOne response arrives, so it must be assigned before then; the default
     * ignores the data.
     */
    var callback: (CommentReply) -> Unit = {}

    var presenter: NewsPresenter? = null
}
