/*
 * Handles the result of deleting one comment reply. On success it removes the reply at the given
 * position, decrements the parent comment's reply count and, once no replies remain, refreshes
 * that comment's row in the activity's comment list. The subscription is registered with the
 * presenter.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.R
import com.torvenia.zjs.base.NewsObserver
import com.torvenia.zjs.presenter.ArticleNewsPresenter
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter
import com.torvenia.zjs.ui.view.commentview.CommentRecyclerView

import io.reactivex.disposables.Disposable

/**
 * 删除单条回复
 */
class DeleteCommentReplyObserver(
    private val presenter: ArticleNewsPresenter,
    private val activity: ArticleNewsActivity,
    private val adapter: CommentDetailAdapter,
    private val position: Int
) : NewsObserver<Any>() {

    override fun onSuccess(jsonObject: Any?) {
        adapter.remove(position)
        adapter.comment.reply_count--
        if(adapter.data.isEmpty()){
            activity.findViewById<CommentRecyclerView>(R.id.ryc_comment_list)
                .refreshItem(activity.findViewById<CommentRecyclerView>(R.id.ryc_comment_list).adapter.data.indexOf(adapter.comment))
        }
    }

    override fun onSubscribe(d: Disposable) {
        presenter.addDisposable(d)
    }
}
