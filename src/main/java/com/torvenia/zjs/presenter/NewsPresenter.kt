/*
 * Backs a news detail screen: it holds the article model data, exposes its permission flags and
 * counters, and sends signed requests to follow the author, like, comment, reply, favorite, load
 * comment pages and replies, and delete replies. Most request methods read the token and user id
 * at call time, build an MD5 sign over a method-specific concatenation of fields plus APP_ID and a
 * millisecond timestamp, subscribe through subscribeIoObserveMain and register the observer with
 * addDisposable. The hand-written observers branch on the response code: typeOne hands data to the
 * view or a callback, typeTwo toasts, errorCodeLogin clears the session and opens the login route,
 * errorCodeToken shows no toast, and any other code toasts msg. data must be assigned before any
 * flag or counter property is read.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.extentions.RxUtil
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.NewsObserver
import com.torvenia.zjs.base.basemvp.BaseUserActionPresenter
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsModel
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.ShareAd
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.INewsView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

/**
 * Open so a subclass can override shareAd and sendCommentContent; view, viewOrNull and
 * addDisposable come from BaseUserActionPresenter, which receives the view passed here.
 */
open class NewsPresenter(view: INewsView) : BaseUserActionPresenter<INewsView>(view) {
    /**
     * lateinit: reading it, or any property below that reads it, before assignment throws
     * UninitializedPropertyAccessException; dataIsInit tests for this.
     */
    lateinit var data: BaseNewsModel
    /**
     * Not assigned in this class; sendReply and voteComment pass its current value, possibly still
     * null, to UserUtils.addRewardPoint.
     */
    var newsId: String? = null

    // 各开关在首次访问时由 data 计算并缓存
    private val mpIdDelegate by lazy { data.mp_id!! }
    /**
     * A flag of 0 means allowed: comment_flag 0 gives true, 1 or any other value gives false, and
     * the answer stays fixed after the first read even if data is later replaced.
     */
    private val isAllowCommentDelegate by lazy { data.comment_flag == 0 }
    private val isAllowShareDelegate by lazy { data.share_flag == 0 }
    private val isAllowVoteDelegate by lazy { data.like_flag == 0 }
    private val isAllowCollectDelegate by lazy { data.fav_flag == 0 }
    private val isAllowReportDelegate by lazy { data.report_flag == 0 }

    val mpId: Long get() = mpIdDelegate
    val isAllowComment: Boolean get() = isAllowCommentDelegate
    val isAllowShare: Boolean get() = isAllowShareDelegate
    val isAllowVote: Boolean get() = isAllowVoteDelegate
    val isAllowCollect: Boolean get() = isAllowCollectDelegate
    val isAllowReport: Boolean get() = isAllowReportDelegate

    /**
     * Unlike the flags, read from data on every access, so it follows whatever data currently
     * holds.
     */
    open val shareAd: ShareAd? get() = data.shareAd

    /**
     * The counter setters only write into data; nothing is sent to the server.
     */
    var commentCount: Int
        get() = data.comment_count
        set(value) {
            data.comment_count = value
        }

    var likeCount: Int
        get() = data.like_count
        set(value) {
            data.like_count = value
        }

    /**
     * A null mp_concern_count reads as 0; after an assignment the stored value is returned
     * instead.
     */
    var mpConcernCount: Int
        get() =  data.mp_concern_count ?: 0
        set(value){
            data.mp_concern_count = value
        }

    // 文章是否被收藏
    var isFavorite: Boolean
        get() = data.news_is_favorite == 1
        set(value) {
            // Stored as 1 or 0, and the getter treats only 1 as true, so a server value such as 2
            // reads as false.
            data.news_is_favorite = if (value) 1 else 0
        }

    /**
     * Same 1/0 encoding as isFavorite, applied to is_concern; isLiked below does the same with
     * news_is_like.
     */
    var isConcern: Boolean
        get() = data.is_concern == 1
        set(value) {
            data.is_concern = if (value) 1 else 0
        }

    var isLiked: Boolean
        get() = data.news_is_like == 1
        set(value) {
            data.news_is_like = if (value) 1 else 0
        }

    /**
     * Follows the account mpId. Every non-success path ends in showFollowFailed, including a
     * transport error.
     */
    fun follow(){
        // Token and user id are read from the application singleton at call time, so a login
        // change between calls is picked up.
        val token = ZJSApplication.getInstance().token
        val user_id = ZJSApplication.getInstance().userInfo.user_id
        val timestamp = System.currentTimeMillis().toString()
        // Sign input is mpId, user_id, token, APP_ID and timestamp joined without separators; for
        // mpId 42 and user_id "7" the string begins "427". The same timestamp string is passed to
        // sendFocusMP, so sign and request share one clock reading.
        val sign = WebHelper.md5("${mpId}$user_id$token" + ConstanceValue.APP_ID + timestamp)
        val mBaseObserver = object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
            override fun onNext(t: ResultResponse<BaseNewsResp>) {
                when (t.code) {
                    // A success code with null data does nothing: neither a result nor a failure
                    // reaches the view.
                    ConstanceValue.typeOne -> t.data?.let {
                        view.showFollowResult(it.type)
                    }
                    ConstanceValue.typeTwo -> showToast(t.msg)
                    // Session expiry: user data is cleared, userInfo replaced with an empty
                    // UserInfo, the login-state event posted with false and the login route
                    // opened; every observer in this class repeats this sequence.
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearUserData()
                        ZJSApplication.getInstance().userInfo = UserInfo()
                        Bus.postEvent("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        view.showFollowFailed()
                    }
                    // A token error gets no toast and no login redirect here, only
                    // showFollowFailed.
                    ConstanceValue.errorCodeToken -> {
                        view.showFollowFailed()
                    }
                    else -> {
                        t.msg?.let {
                            showToast(it)
                        }
                        view.showFollowFailed()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                // showError is queued on the main looper rather than run inline, so when onError
                // itself runs on the main thread, showFollowFailed below executes first.
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        showError(e)
                    }
                })
                view.showFollowFailed()
            }

            override fun onComplete() {}
        }
        // The request starts at subscribe, before addDisposable registers the observer for
        // disposal.
        Api.services.sendFocusMP(mpId.toString(), user_id, token, ConstanceValue.APP_ID, timestamp, sign)
            .subscribeIoObserveMain()
            .subscribe(mBaseObserver)
        addDisposable(mBaseObserver)
    }

    fun vote(newsId: String) {
        val token = ZJSApplication.getInstance().token
        val user_id = ZJSApplication.getInstance().userInfo.user_id
        val timestamp = System.currentTimeMillis().toString()
        // Unlike follow, the sign starts with protocolVersion, and newsId here is the parameter,
        // not the newsId property.
        val sign = WebHelper.md5(ConstanceValue.protocolVersion + newsId + user_id + token + ConstanceValue.APP_ID + timestamp)
        val mBaseObserver = object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
            override fun onNext(t: ResultResponse<BaseNewsResp>) {
                when (t.code) {
                    ConstanceValue.typeOne -> t.data?.let {
                        view.showVoteResult(it.type)
                        // Reward action 3 follows a successful like; the callback goes through
                        // viewOrNull, so the result is skipped when that returns null.
                        UserUtils.addRewardPoint(3, newsId){ desc -> viewOrNull?.showLikeResult("点赞",desc)  }
                    }
                    ConstanceValue.typeTwo -> showToast(t.msg)
                    // Here session expiry does not report a failure to the view, unlike follow.
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearUserData()
                        ZJSApplication.getInstance().userInfo = UserInfo()
                        Bus.postEvent("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                    }
                    ConstanceValue.errorCodeToken -> {
                    }
                    else -> {
                        t.msg?.let {
                            showToast(it)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        showError(e)
                    }
                })
            }

            override fun onComplete() {}
        }
        Api.services.sendApproveNews(ConstanceValue.protocolVersion, newsId, user_id, token, ConstanceValue.APP_ID, timestamp, sign)
            .subscribeIoObserveMain()
            .subscribe(mBaseObserver)
        addDisposable(mBaseObserver)
    }

    /**
     * The base version signs and sends one top-level comment on newsId.
     */
    open fun sendCommentContent(newsId: String, content: String) {
        val user_id = ZJSApplication.getInstance().userInfo.user_id
        val token = ZJSApplication.getInstance().token
        val timestamp = System.currentTimeMillis().toString()
        val _content = Utils.urlEncode(content)
        // The sign covers the raw content while the request carries the URL-encoded _content;
        // putting _content into the sign would change the hash.
        val sign = WebHelper.md5(ConstanceValue.protocolVersion + newsId + user_id + content + token + ConstanceValue.APP_ID + timestamp)
        val mBaseObserver = object : DisposableObserver<ResultResponse<CommentResp>>() {
            override fun onNext(t: ResultResponse<CommentResp>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        t.data?.let {
                            // The view gets the raw content, not the encoded form, alongside the
                            // server response.
                            view.showCommentPosted(it, content)
                            // Reward action 1 follows a posted comment, keyed by the newsId
                            // parameter.
                            UserUtils.addRewardPoint(1, newsId){ desc -> viewOrNull?.showLikeResult("评论",desc)  }
                        }
                    }
                    ConstanceValue.typeTwo -> showToast(t.msg)
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearUserData()
                        ZJSApplication.getInstance().userInfo = UserInfo()
                        Bus.postEvent("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                    }
                    ConstanceValue.errorCodeToken -> {
                    }
                    else -> {
                        t.msg?.let { showToast(it) }
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        showError(e)
                    }
                })
            }

            override fun onComplete() {}
        }
        Api.services.sendNewsComment(ConstanceValue.protocolVersion, newsId, user_id, _content, token, ConstanceValue.APP_ID, timestamp, sign)
                .subscribeIoObserveMain()
                .subscribe(mBaseObserver)
        addDisposable(mBaseObserver)
    }

    fun sendReply(commentId: String, replyUserId: String,
                  userName: String, content: String, position: Int) {
        // User id comes from NewsUtils here, not from userInfo as in follow and vote.
        val user_id = NewsUtils.getUserId()
        val timestamp = Utils.currentTimestamp()
        val token = ZJSApplication.getInstance().token
        val _content = Utils.urlEncode(content)
        // Field order differs from the other signs: protocolVersion, APP_ID, commentId, raw
        // content, replyUserId, the literal "0", timestamp, token, user_id; the "0" matches the 0
        // passed to sendCommentReply.
        val sign = WebHelper.md5(ConstanceValue.protocolVersion + ConstanceValue.APP_ID + commentId + content +
                replyUserId + "0" + timestamp + token + user_id)
        val mBaseObserver = object : DisposableObserver<ResultResponse<ReplyResp>>() {
            override fun onNext(t: ResultResponse<ReplyResp>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        t.data?.let {
                            // position is passed through untouched so the view can place the
                            // reply.
                            view.showReplyResult(it, content, userName, position)
                            // sendReply has no newsId parameter, so the class property is used.
                            UserUtils.addRewardPoint(2, newsId){ desc -> viewOrNull?.showLikeResult("回复",desc)  }
                        }
                    }
                    ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                    }
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearUserData()
                        ZJSApplication.getInstance().userInfo = UserInfo()
                        Bus.postEvent("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                    }
                    ConstanceValue.errorCodeToken -> {
                    }
                    else -> {
                        t.msg?.let { showToast(it) }
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        showError(e)
                    }
                })
            }

            override fun onComplete() {}
        }
        Api.services.sendCommentReply(ConstanceValue.protocolVersion,
            commentId, if("" == user_id)null else user_id, replyUserId, 0,
            _content, token, ConstanceValue.APP_ID, timestamp, sign)
            .subscribeIoObserveMain()
            .subscribe(mBaseObserver)

        addDisposable(mBaseObserver)
    }


    fun collect(newsId: String) {
        val token = ZJSApplication.getInstance().token
        val user_id = ZJSApplication.getInstance().userInfo.user_id
        val timestamp = System.currentTimeMillis().toString()
        // This sign has no protocolVersion: newsId, user_id, token, APP_ID, timestamp.
        val sign = WebHelper.md5(newsId + user_id + token + ConstanceValue.APP_ID + timestamp)
        val mBaseObserver = object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
            override fun onNext(t: ResultResponse<BaseNewsResp>) {
                when (t.code) {
                    // A collect result is reported through showCollectResult with the returned type.
                    ConstanceValue.typeOne -> t.data?.let { viewOrNull?.showCollectResult(it.type) }
                    ConstanceValue.typeTwo -> showToast(t.msg)
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearUserData()
                        ZJSApplication.getInstance().userInfo = UserInfo()
                        Bus.postEvent("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                    }
                    ConstanceValue.errorCodeToken -> {
                    }
                    else -> {
                        t.msg?.let { showToast(it) }
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        showError(e)
                    }
                })
            }

            override fun onComplete() {}
        }
        Api.services.sendCollectNews(newsId, user_id, token, ConstanceValue.APP_ID, timestamp, sign)
            .subscribeIoObserveMain()
            .subscribe(mBaseObserver)
        addDisposable(mBaseObserver)
    }

    /**
     * Loads one page of comments. Every failure path ends in showCommentsFailed.
     */
    fun obtainComments(id: Long, page: Int, pageSize: Int) {
        val user_id = NewsUtils.getUserId()
        val timestamp = System.currentTimeMillis().toString()
        // Values run together without separators: id 15, page 2, pageSize 20 and an empty user id
        // give "15220".
        val content = id.toString() + page + pageSize + user_id
        val sign = WebHelper.md5(content + ConstanceValue.APP_ID + timestamp)
        val mBaseObserver = object : DisposableObserver<ResultResponse<CommentList>>() {
            override fun onNext(t: ResultResponse<CommentList>) {
                when (t.code) {
                    // Null data on a success code calls neither showCommentList nor
                    // showCommentsFailed.
                    ConstanceValue.typeOne -> t.data?.let { view.showCommentList(it) }
                    ConstanceValue.typeTwo -> showToast(t.msg)
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearUserData()
                        ZJSApplication.getInstance().userInfo = UserInfo()
                        Bus.postEvent("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        viewOrNull?.showCommentsFailed()
                    }
                    ConstanceValue.errorCodeToken -> {
                        viewOrNull?.showCommentsFailed()
                    }
                    else -> {
                        t.msg?.let {
                            showToast(it)
                        }
                        viewOrNull?.showCommentsFailed()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        showError(e)
                    }
                })
                viewOrNull?.showCommentsFailed()
            }

            override fun onComplete() {}
        }
        Api.services.getCommentsV2(id.toString(),
            page, pageSize, if("" == user_id)null else user_id, ConstanceValue.APP_ID, timestamp, sign)
            .subscribeIoObserveMain()
            .subscribe(mBaseObserver)

        addDisposable(mBaseObserver)
    }

    /**
     * Lets callers check that data was set before reading the flag or counter properties, which
     * would otherwise throw.
     */
    fun dataIsInit(): Boolean = this::data.isInitialized

    /**
     * Loads one page of replies with the fixed ConstanceValue.pageSize; comment.lastReplyId is
     * sent but is not part of the sign.
     */
    fun getCommentReply(comment: Comment, page: Int, onReply: (CommentReply) -> Unit) {
        val userId = NewsUtils.getUserId()
        val timestamp = System.currentTimeMillis().toString()
        val sign = WebHelper.md5(comment.comment_id + page + ConstanceValue.pageSize + userId + ConstanceValue.APP_ID + timestamp)
        // Callbacks are set inside also before subscribe, since onNext reads the lateinit onReply
        // and would throw if it were still unset.
        val observer = GetCommentReplyObserver().also { it.presenter = this; it.onReply = onReply }
        Api.services.getCommentReplyList(comment.comment_id, page, ConstanceValue.pageSize, if ("" == userId) null else userId,
            comment.lastReplyId, ConstanceValue.APP_ID, timestamp, sign).subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }

    /**
     * Deletes one reply; onConfirm runs only when the server returns the success code.
     */
    fun deleteCommentReply(replyId: String, onConfirm: () -> Unit) {
        val userId = NewsUtils.getUserId()
        val token = ZJSApplication.getInstance().token
        val timestamp = System.currentTimeMillis().toString()
        val sign = WebHelper.md5(replyId + userId + token + ConstanceValue.APP_ID + timestamp)
        val observer = DeleteCommentReplyObserver().also { it.onConfirm = onConfirm }
        Api.services.deleteReply(replyId, userId, token, ConstanceValue.APP_ID, timestamp, sign).subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }

    fun voteComment(commentId: String, onData: (BaseNewsResp) -> Unit) {
        // Uses RxUtil.create() and NewsObserver instead of a hand-written observer, so
        // response-code handling is left to NewsObserver.
        approveComment(commentId).compose(RxUtil.create()).subscribe(object : NewsObserver<BaseNewsResp>() {
            // The subscription is handed to addDisposable as soon as it starts.
            override fun onSubscribe(d: Disposable) = addDisposable(d)
            override fun onSuccess(data: BaseNewsResp?) {
                // data ?: return leaves on null data, skipping both onData and the reward.
                onData(data ?: return)
                // Reward action 3 is granted only when the returned type is 0; any other type gets
                // just onData.
                if (data.type == 0) UserUtils.addRewardPoint(3, newsId) { viewOrNull?.showLikeResult("点赞", it) }
            }
        })
    }

    /** The signed like (or unlike) of a comment. */
    fun approveComment(commentId: String): Observable<ResultResponse<BaseNewsResp>> {
        val userId = NewsUtils.getUserId()
        val token = ZJSApplication.getInstance().token
        val timestamp = System.currentTimeMillis().toString()
        // The timestamp is taken when approveComment is called, not when the returned Observable
        // is subscribed.
        val sign = WebHelper.md5(ConstanceValue.protocolVersion + commentId + userId + token + ConstanceValue.APP_ID + timestamp)
        // Returns the Observable without subscribing or applying threading, so the caller decides
        // both; an empty userId is passed as is, not mapped to null.
        return Api.services.sendApproveComment(ConstanceValue.protocolVersion, commentId, userId, token, ConstanceValue.APP_ID, timestamp, sign)
    }

    /**
     * A nested, not inner, class, so it holds no implicit reference to the presenter; onReply must
     * be set before a result arrives.
     */
    class GetCommentReplyObserver : DisposableObserver<ResultResponse<CommentReply>>() {
        lateinit var presenter: NewsPresenter
        lateinit var onReply: (CommentReply) -> Unit
        override fun onNext(t: ResultResponse<CommentReply>) {
            when (t.code) {
                // A success code with null data never calls onReply.
                ConstanceValue.typeOne -> t.data?.let { onReply.invoke(it) }
                ConstanceValue.typeTwo -> showToast(t.msg)
                ConstanceValue.errorCodeLogin -> {
                    ZJSApplication.getInstance().clearUserData()
                    ZJSApplication.getInstance().userInfo = UserInfo()
                    Bus.postEvent("user_login_state_changed", false)
                    ARouter.getInstance().build("/login/Login").navigation()
                }
                ConstanceValue.errorCodeToken -> {
                }
                else -> {
                    t.msg?.let { showToast(it) }
                }
            }
        }

        /**
         * Errors are logged and shown, but onReply is not called, so the caller gets no signal of
         * the failure.
         */
        override fun onError(e: Throwable) {
            Log.e("NewsObserver", e.message.toString())
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    showError(e)
                }
            })

        }

        override fun onComplete() {}

    }

    /**
     * The payload type is Any because only the response code is checked; data is never read.
     */
    class DeleteCommentReplyObserver : DisposableObserver<ResultResponse<Any>>() {
        lateinit var onConfirm: () -> Unit
        override fun onNext(t: ResultResponse<Any>) {
            when (t.code) {
                // The confirmation callback takes no arguments; on every other code it is not
                // called.
                ConstanceValue.typeOne -> onConfirm.invoke()
                ConstanceValue.typeTwo -> showToast(t.msg)
                ConstanceValue.errorCodeLogin -> {
                    ZJSApplication.getInstance().clearUserData()
                    ZJSApplication.getInstance().userInfo = UserInfo()
                    Bus.postEvent("user_login_state_changed", false)
                    ARouter.getInstance().build("/login/Login").navigation()
                }
                ConstanceValue.errorCodeToken -> {
                }
                else -> {
                    t.msg?.let { showToast(it) }
                }
            }
        }

        override fun onError(e: Throwable) {
            Log.e("NewsObserver", e.message.toString())
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                   showError(e)
                }
            })

        }

        override fun onComplete() {}

    }
}
