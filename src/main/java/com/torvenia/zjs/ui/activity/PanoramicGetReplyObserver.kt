/*
 * Loads one page of replies for a comment and redraws that comment's row in the activity's main
 * list. Page 1 appends the replies to the comment's own reply_list_new and hands that list to the
 * adapter; later pages go to the adapter, and an empty later page caps reply_count. Other codes
 * toast, force a logout or are ignored.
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
 * @description 获取评论的回复列表并刷新对应条目
 */
internal class PanoramicGetReplyObserver(private val presenter: NewsPresenter,
                                private val activity: PanoramicVideoActivity,
                                private val page: Int,
                                private val comment: Comment,
                                private val adapter: CommentDetailAdapter,
                                private val position: Int) : DisposableObserver<ResultResponse<CommentReply>>() {
    override fun onComplete() {

    }

    override fun onNext(t: ResultResponse<CommentReply>) {
        when (t.code) {

            ConstanceValue.typeOne -> {
                val data = t.data
                if (data != null) {
                    // Page 1 is the first load; any other value is treated as a further page.
                    if (page == 1) {
                        // Creates the list on first use so addAll below has a target.
                        if (comment.reply_list_new == null) {
                            comment.reply_list_new = arrayListOf()
                        }
                        // A null pageData skips both the append and setNewData, though the row is
                        // still refreshed below.
                        data.pageData?.also {
                            comment.reply_list_new.addAll(it)
                            adapter.setNewData(comment.reply_list_new)
                        }
                    } else {
                        // Example: if reply_list_new holds 5 replies when page 2 comes back empty,
                        // reply_count becomes 5, so the count matches what is loaded.
                        if (data.pageData.isEmpty()) {
                            //该评论无更多的子评论可加载
                            comment.reply_count = comment.reply_list_new.size
                        }
                        adapter.addData(data.pageData)
                    }
                    // Runs after either branch so the comment's row at position redraws with its
                    // new replies and count.
                    activity.findViewById<CommentRecyclerView>(R.id.ryc_main).refreshItem(position)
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

    /**
     * The error is logged, then shown via a runnable posted to the main looper, since it may
     * arrive off the UI thread.
     */
    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post(PanoramicGetReplyErrorRunnable(e))
    }
}
