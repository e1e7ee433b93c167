/*
 * Fetches an article's detail, related news, comments and comment replies for IArticleNewsView,
 * and starts the deletion of a comment reply. Most requests build a timestamp and user id through
 * utility classes and md5-sign their parameters; loadSimilarNews sends only the news id. Each
 * stream is composed with RxUtil.create() and subscribed with a NewsObserver subclass. Every
 * anonymous observer here passes its Disposable to addDisposable in onSubscribe, so the presenter
 * holds each subscription it starts. Success paths cast view to IArticleNewsView, while the
 * overridden error and onResponse paths fall back to showLoading, showEmpty or
 * showRelatedNewsEmpty.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.extentions.RxUtil
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.MD5Util
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.NewsObserver
import com.torvenia.zjs.model.ArticleNews
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.ui.activity.ArticleNewsActivity
import com.torvenia.zjs.ui.activity.DeleteCommentReplyObserver
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.view.IArticleNewsView

import io.reactivex.disposables.Disposable

class ArticleNewsPresenter(view:IArticleNewsView?) : BaseNewsPresenter(view){


    /**
     * Sends the full device profile (screen size, equipment type, app version, device id) along
     * with paging, and shows the article or a loading state.
     */
    fun loadArticleDetail(news_id:String,channelId: Long,pageNo: Int): Unit {

        val timestamp = Utils.currentTimestamp()
        val userId = NewsUtils.getUserId()
        // platform is kept as the string "1" for the sign and converted with toInt for the
        // request, so both carry the same value.
        val platform = "1";
        val device = ZJSApplication.getInstance().screenSize2
        val equipment = ZJSApplication.getInstance().equipmentType2
        val version = ZJSApplication.getInstance().version2
        val uuid = UserUtils.getDeviceId()
        // Longs and ints are appended as decimal text in request order: channelId 5, platform "1"
        // and pageNo 2 add "512" after news_id.
        val sign = MD5Util.md5(ConstanceValue.protocolVersion + news_id + channelId + platform + pageNo + userId + equipment + uuid + version + device + ConstanceValue.APP_ID + timestamp);
        // An empty userId is sent as null but adds nothing to the signed text, so an anonymous
        // request signs the same string minus the user id.
        Api.services.getNewsArticleDetailList(
            ConstanceValue.protocolVersion,
            news_id,
            channelId,
            platform.toInt(),
            pageNo,
            if("" == userId) null else userId,
            equipment,
            uuid,
            version,
            device,
            ConstanceValue.APP_ID,
            timestamp,
            sign
        ).compose(RxUtil.create()).subscribe(object : NewsObserver<ArticleNews>() {

            override fun onError(e: Throwable) {
                super.onError(e)
                view.showLoading()
            }

            override fun onSubscribe(disposable: Disposable) {
                addDisposable(disposable)
            }

            // news is passed to showArticle even when null; no check is made here.
            override fun onSuccess(news: ArticleNews?) {
                (view as IArticleNewsView).showArticle(news)
            }

            override fun onResponse(response: ResultResponse<ArticleNews>) {
                view.showLoading()
            }

            // onFail only tells the view to finish; nothing else is shown.
            override fun onFail() {
                view.onFinish()
            }
        })
    }

    /**
     * Unsigned request: newsId is passed through as is, even when null.
     */
    fun loadSimilarNews(newsId: String?) {
        Api.services.getSimilarNews(newsId)
                .compose(RxUtil.create())
                .subscribe(object : NewsObserver<List<News>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        (view as IArticleNewsView).showRelatedNewsEmpty()
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onSuccess(list: List<News>?) {
                        // A null list and an empty list both show the empty state, the same as
                        // onError and onResponse do.
                        if (list == null || list.size == 0) {
                            (view as IArticleNewsView).showRelatedNewsEmpty()
                        } else {
                            (view as IArticleNewsView).showRelatedNews(list)
                        }
                    }

                    override fun onResponse(response: ResultResponse<List<News>>) {
                        (view as IArticleNewsView).showRelatedNewsEmpty()
                    }
                })
    }

    //获取评论
    fun loadComments(news_id:String, page:Int, pageCount: Int):Unit {
        val timestamp = Utils.currentTimestamp()
        val userId = NewsUtils.getUserId()
        // page and pageCount are appended as text, so page 1 with pageCount 20 contributes "120"
        // right after news_id.
        val sign = MD5Util.md5(news_id + page + pageCount + userId + ConstanceValue.APP_ID + timestamp);
        Api.services.getCommentsV2(news_id, page, pageCount,if("" == userId) null else userId,
                ConstanceValue.APP_ID,timestamp, sign)
                .compose(RxUtil.create())
                .subscribe(object : NewsObserver<CommentList>() {

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showEmpty()
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onSuccess(list: CommentList?) {
                        (view as IArticleNewsView).showComments(list)
                    }

                    override fun onResponse(response: ResultResponse<CommentList>) {
                        view.showEmpty()
                    }
                })
    }

    /**
     * success is called only with a non-null CommentReply; failures are left to NewsObserver's
     * defaults, since only onSubscribe and onSuccess are overridden.
     */
    fun loadCommentReplies(commentId: String, page: Int,commentReplyId: String, success: (CommentReply) -> Unit) {
        val userId = NewsUtils.getUserId()
        val timestamp = Utils.currentTimestamp()
        // The page size comes from ConstanceValue.pageSize, not from a parameter; commentReplyId
        // is sent but is not part of the signed text.
        val sign = WebHelper.md5(commentId + page + ConstanceValue.pageSize + userId + ConstanceValue.APP_ID + timestamp)
        Api.services.getCommentReplyList(
                commentId, page, ConstanceValue.pageSize,
                if ("" == userId) null else userId,
                commentReplyId,
                ConstanceValue.APP_ID,
                timestamp,
                sign
        )
                .compose(RxUtil.create())
                .subscribe(object : NewsObserver<CommentReply>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onSuccess(commentReply: CommentReply?) {
                        // When commentReply is null, the elvis return leaves onSuccess before
                        // success is invoked.
                        success(commentReply ?: return)
                    }
                })
    }

    /**
     * Deletes through the base class's deleteReply and hands the result to an observer that gets
     * the adapter and row position to update.
     */
    fun deleteCommentReply(replyId: String, adapter: CommentDetailAdapter, position: Int) {
        // view must be an ArticleNewsActivity here; the as cast throws for any other type.
        deleteReply(replyId).subscribe(DeleteCommentReplyObserver(this, view as ArticleNewsActivity, adapter, position))
    }
}
