/*
 * Loads a news item's comments and a comment's replies, each request signed with an MD5 of its
 * parameters plus the app id and a timestamp. Both subscriptions go through RxUtil.create() and
 * are registered on the presenter. Comments go to the view, and reply pages go to a callback
 * supplied by the caller.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.extentions.RxUtil
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.MD5Util
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.base.NewsObserver
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.view.ILiveNewsView
import io.reactivex.disposables.Disposable

class LiveNewsPresenter(view: ILiveNewsView?) : BaseNewsPresenter(view) {

    fun loadComments(newsId: String?, page: Int, pageSize: Int) {
        // A null id is both sent and signed as an empty string.
        val newsId_ = newsId ?: ""
        val userId = NewsUtils.getUserId()
        val timestamp = Utils.currentTimestamp()
        // An absent user id is empty in the signature but sent as null in the request.
        val sign = newsId_ + page + pageSize + userId + ConstanceValue.APP_ID + timestamp
        Api.services.getCommentsV2(newsId_, page, pageSize, if ("" == userId) null else userId,
            ConstanceValue.APP_ID, timestamp, MD5Util.md5(sign))
            .compose(RxUtil.create())
            .subscribe(object : NewsObserver<CommentList>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.showEmpty()
                }

                override fun onSubscribe(disposable: Disposable) {
                    addDisposable(disposable)
                }

                // The cast relies on the view passed to the constructor being an ILiveNewsView.
                override fun onSuccess(commentList: CommentList?) {
                    (view as ILiveNewsView).showComments(commentList)
                }

                // A response routed to onResponse, like an error above, leaves the view showing
                // its empty state.
                override fun onResponse(response: ResultResponse<CommentList>) {
                    view.showEmpty()
                }
            }
            )
    }

    fun loadCommentReplies(
        commentId: String,
        pageNo: Int,
        commentReplyId: String,
        success: (CommentReply) -> Unit
    ) {
        val userid = NewsUtils.getUserId()
        val timestamp = Utils.currentTimestamp()

        // commentReplyId is sent with the request but is not part of the signature. The page size
        // is always PAGE_SIZE.
        val sign = commentId + pageNo.toString() + ConstanceValue.PAGE_SIZE.toString() + userid + ConstanceValue.APP_ID + timestamp
        Api.services.getCommentReplyList(commentId, pageNo, ConstanceValue.PAGE_SIZE, if ("" == userid) null else userid, commentReplyId, ConstanceValue.APP_ID, timestamp, WebHelper.md5(sign))
            .compose(RxUtil.create())
            .subscribe(object : NewsObserver<CommentReply>() {
                override fun onSubscribe(disposable: Disposable) {
                    addDisposable(disposable)
                }

                // A null reply produces no callback, so the caller hears nothing for an empty
                // result.
                override fun onSuccess(reply: CommentReply?) {
                    if (reply != null) {
                        success.invoke(reply)
                    }
                }
            }
            )
    }
}
