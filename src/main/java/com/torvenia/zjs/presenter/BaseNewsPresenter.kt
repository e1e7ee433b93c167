/*
 * Sends the signed like, collect, follow, comment, reply and delete requests of a news page and
 * passes each result to the view. Every public method takes a fresh timestamp, builds the
 * signature with sign from its own field list and calls an Api.services method. Most then go
 * through send, which applies RxUtil.create, registers the subscription with the presenter and
 * forwards non-null data. Deletions instead subscribe a DeleteCommentReplyObserver whose callback
 * reports back.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.extentions.RxUtil
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.NewsObserver
import com.torvenia.zjs.base.basemvp.BaseUserActionPresenter
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.view.IArticleNewsView
import com.torvenia.zjs.view.IBaseNewsView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * 新闻详情（图文、直播评论）共用的请求：新闻点赞、收藏、关注号、评论、回复、评论点赞和删除。
 * 每个请求以请求字段加 APP_ID 和毫秒时间戳做 MD5 签名，结果交给 IBaseNewsView。
 */
open class BaseNewsPresenter(view: IBaseNewsView?) : BaseUserActionPresenter<IBaseNewsView>(view!!) {

    /**
     * Read on each access, so a login or logout between requests is picked up.
     */
    private val userId get() = NewsUtils.getUserId()
    private val token get() = ZJSApplication.getInstance().token

    private fun <T> Observable<ResultResponse<T>>.send(onFail: () -> Unit = {}, onSuccess: (T) -> Unit) {
        compose(RxUtil.create()).subscribe(object : NewsObserver<T>() {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onSuccess(data: T?) {
                // Null data returns early, so the success lambda never sees null and nothing
                // reaches the view.
                onSuccess(data ?: return)
            }

            override fun onFail() = onFail()
        })
    }

    /**
     * Concatenates the fields in the given order with no separator, null as empty text, then
     * hashes the result; for example, sign("a", null, 5) hashes "a5". Reordering the arguments
     * changes the signature.
     */
    private fun sign(vararg fields: Any?) = WebHelper.md5(fields.joinToString("") { it?.toString() ?: "" })

    fun approveNews(newsId: String?) {
        val timestamp = Utils.currentTimestamp()
        Api.services.sendApproveNews(ConstanceValue.approveType, newsId, userId, token, ConstanceValue.APP_ID, timestamp,
            sign(ConstanceValue.approveType, newsId, userId, token, ConstanceValue.APP_ID, timestamp))
            .send {
                view.showVoteResult(it)
                // Only a returned type of 0 triggers the reward request, whose result is shown as
                // a like message.
                if (it.type == 0) UserUtils.addRewardPoint(3, newsId) { points -> view.showMessage("点赞", points) }
            }
    }

    fun collectNews(newsId: String?) {
        val timestamp = Utils.currentTimestamp()
        Api.services.sendCollectNews(newsId, userId, token, ConstanceValue.APP_ID, timestamp,
            sign(newsId, userId, token, ConstanceValue.APP_ID, timestamp))
            .send { view.showCollectState(it) }
    }

    fun focusMediaAccount(mpId: String?) {
        val timestamp = Utils.currentTimestamp()
        Api.services.sendFocusMP(mpId, userId, token, ConstanceValue.APP_ID, timestamp,
            sign(mpId, userId, token, ConstanceValue.APP_ID, timestamp))
            .send({ (view as? IArticleNewsView)?.onFocusFailed() }) { view.showFollowResult(it) }
    }

    /**
     * 发表评论，成功后增加评论积分
     */
    fun submitComment(newsId: String?, content: String) {
        val timestamp = Utils.currentTimestamp()
        // The request carries URL-encoded content, but the signature is taken over the raw text.
        Api.services.sendNewsComment(ConstanceValue.protocolVersion, newsId, userId, Utils.urlEncode(content), token,
            ConstanceValue.APP_ID, timestamp, sign(ConstanceValue.protocolVersion, newsId, userId, content, token, ConstanceValue.APP_ID, timestamp))
            .send { resp: CommentResp ->
                view.showCommentResult(resp, content)
                // Every successful comment asks for a reward, unlike likes, which depend on the
                // returned type.
                UserUtils.addRewardPoint(1, newsId) { view.showMessage("评论", it) }
            }
    }

    fun submitCommentReply(commentId: String, replyUserId: String, userName: String, content: String, position: Int, newsId: String?) {
        val timestamp = Utils.currentTimestamp()
        // The signed fields follow a different order from the request arguments, and the literal 0
        // is signed as the text "0".
        Api.services.sendCommentReply(ConstanceValue.protocolVersion, commentId, userId, replyUserId, 0, Utils.urlEncode(content), token,
            ConstanceValue.APP_ID, timestamp, sign(ConstanceValue.protocolVersion, ConstanceValue.APP_ID, commentId, content, replyUserId, "0", timestamp, token, userId))
            .send { resp: ReplyResp ->
                view.showReply(resp, content, userName, position)
                UserUtils.addRewardPoint(2, newsId) { view.showMessage("回复", it) }
            }
    }

    /**
     * 评论点赞/取消点赞，点赞成功后增加点赞积分
     */
    fun approveComment(commentId: String, newsId: String?, position: Int) {
        val timestamp = Utils.currentTimestamp()
        Api.services.sendApproveComment(ConstanceValue.approveCommentType, commentId, userId, token, ConstanceValue.APP_ID, timestamp,
            sign(ConstanceValue.approveCommentType, commentId, userId, token, ConstanceValue.APP_ID, timestamp))
            .send { resp: BaseNewsResp ->
                view.updatePraise(resp, position)
                if (resp.type == 0) UserUtils.addRewardPoint(3, newsId) { view.showMessage("点赞", it) }
            }
    }

    fun deleteComment(commentId: String, position: Int) {
        val timestamp = Utils.currentTimestamp()
        Api.services.deleteComment(commentId, userId, token, ConstanceValue.APP_ID, timestamp,
            sign(commentId, userId, token, ConstanceValue.APP_ID, timestamp))
            .compose(RxUtil.create()).subscribe(DeleteCommentReplyObserver().also { it.presenter = this; it.callback = { view.onCommentDeleted(position) } })
    }

    fun deleteCommentReply(replyId: String, callback: () -> Unit) {
        deleteReply(replyId).subscribe(DeleteCommentReplyObserver().also { it.presenter = this; it.callback = callback })
    }

    /**
     * Returns the composed stream without subscribing, so callers attach their own observer; the
     * default timestamp is taken at each call.
     */
    protected fun deleteReply(replyId: String, timestamp: String = Utils.currentTimestamp()) =
        Api.services.deleteReply(replyId, userId, token, ConstanceValue.APP_ID, timestamp,
            sign(replyId, userId, token, ConstanceValue.APP_ID, timestamp)).compose(RxUtil.create())
}
