/*
 * Loads one page of replies for a comment into a CommentDetailAdapter, then refreshes that
 * comment's row in the activity's audio list. One constructor call fixes the page, the comment
 * whose reply_list_new is filled, the adapter and the row position for a single request. onNext
 * dispatches on the response code and shares the usual sign-out handling for the login-expired
 * code. onError posts GetReplyErrorRunnable to the main looper.
 */
package com.torvenia.zjs.ui.activity

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.presenter.NewsPresenter
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter
import com.torvenia.zjs.ui.view.commentview.CommentRecyclerView
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

/**
 * 描述：获取回复消息列表
 */
class GetReplyObserver(
    private val presenter: NewsPresenter,
    private val activity: AudioActivity,
    private val page: Int,
    private val comment: Comment,
    private val adapter: CommentDetailAdapter,
    private val itemPosition: Int
) : DisposableObserver<ResultResponse<CommentReply>>() {

    override fun onNext(t: ResultResponse<CommentReply>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                val respData = t.data
                if (respData != null) {
                    // Page 1 creates reply_list_new if needed, appends the page to it and hands
                    // the whole list to the adapter with setNewData. addAll appends to any entries
                    // already in the list rather than replacing them.
                    if (page == 1) {
                        if (comment.reply_list_new == null) {
                            comment.reply_list_new = ArrayList()
                        }
                        respData.pageData?.let {
                            comment.reply_list_new.addAll(it)
                            adapter.setNewData(comment.reply_list_new)
                        }
                    } else {
                        // A later page with no items sets reply_count to the number of replies
                        // already loaded. For example, with 12 replies loaded and page 3 empty,
                        // reply_count becomes 12.
                        if (respData.pageData.isNullOrEmpty()) {
                            comment.reply_count = comment.reply_list_new.size
                        }
                        adapter.addData(respData.pageData)
                    }

                    // This runs for every non-null success response, including an empty page, so
                    // the row is refreshed after reply_count changes.
                    activity.findViewById<CommentRecyclerView>(R.id.ryc_audio_list).refreshItem(itemPosition)
                }

            }

            ConstanceValue.typeTwo -> showToast(t.msg)

            ConstanceValue.errorCodeLogin -> {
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
        Handler(Looper.getMainLooper())
            .post(GetReplyErrorRunnable(e))
    }

    override fun onComplete() {

    }
}
