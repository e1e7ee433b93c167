/*
 * Loads, posts and replies to comments on a news item through Api.services, and supplies nested
 * observers that callers attach to fetch-reply, delete and vote requests. Each presenter request
 * builds an MD5 signature over its fields joined in a fixed order, subscribes through
 * subscribeIoObserveMain and hands its observer to addDisposable. Responses branch on
 * ResultResponse.code: typeOne delivers data, typeTwo toasts msg, errorCodeLogin clears the stored
 * login, posts false on "user_login_state_changed" and opens "/login/Login", and other codes toast
 * a non-null msg. The newsId property is shared state read by sendReply and the vote observers for
 * reward points, so it must be set before they run; nested observers need their lateinit fields
 * assigned before a response arrives.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.ICommentView
import io.reactivex.observers.DisposableObserver

class CommentPresenter(view: ICommentView) : BasePresenter<ICommentView>(view) {

    /**
     * String id used only as the reward-point key by sendReply and the vote observers; it stays
     * empty until a caller assigns it, because obtainComments and sendCommentContent shadow it
     * with their own parameters.
     */
    var newsId = ""

    /** The view while it is attached (the vote observer's name for viewOrNull). */
    fun viewOf() = viewOrNull

    /**
     * Fetches one page of comments and routes the outcome to showComments or showCommentsFailed.
     * userId comes from NewsUtils and is sent as null when empty, yet the empty string still goes
     * into the signature.
     */
    fun obtainComments(newsId: Long, page: Int, pageSize: Int) {

        // Millisecond timestamp sent as expand and appended last to the signature input, so two
        // calls with the same page normally produce different signs.
        val expand = System.currentTimeMillis().toString()

        val userId = NewsUtils.getUserId()

        // The signature input joins the fields with no separators, in this exact order: newsId,
        // page, pageSize, userId, signKey, expand. For example, newsId 5, page 1, pageSize 20 and
        // an empty userId begin the string with "5120", followed by signKey and expand. Reordering
        // these fields changes the hash.
        val str = "$newsId$page$pageSize${userId}${ConstanceValue.signKey}$expand"

        val sign = WebHelper.md5(str)

        // The request repeats each signed field as its own argument next to sign, so every value
        // here must match the text that went into str; newsId is sent as the same decimal string
        // embedded there.
        val o = Api.services.getCommentsV2(
            newsId.toString(),
            page,
            pageSize,
            if ("" != userId) userId else null,
            ConstanceValue.signKey,
            expand,
            sign
        ).subscribeIoObserveMain()

        val newsObserver = object : DisposableObserver<ResultResponse<CommentList>>() {
            override fun onNext(t: ResultResponse<CommentList>) {
                // Every code except typeOne and typeTwo ends in showCommentsFailed(), as does
                // onError. typeTwo only shows a toast.
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        val data = t.data
                        // data is forwarded as received; no null check happens before
                        // showComments.
                        view?.showComments(data)
                    }
                    ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                    }
                    ConstanceValue.errorCodeLogin -> {
                        // Login-error path: clears the stored login, replaces user info with a
                        // blank UserInfo, broadcasts false to user_login_state_changed listeners
                        // and opens the login route, then still reports the load as failed.
                        ZJSApplication.getInstance().clearLogin()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        LiveEventBus.get("user_login_state_changed", Boolean::class.java)
                            .post(false)
                        ARouter.getInstance().build("/login/Login")
                            .navigation()
                        view?.showCommentsFailed()
                    }
                    // A token error shows no toast. It only calls showCommentsFailed().
                    ConstanceValue.errorCodeToken -> {
                        view?.showCommentsFailed()
                    }
                    else -> {
                        // msg is nullable on this path, so a toast appears only when the server
                        // sent one; the typeTwo branch above passes msg to showToast without that
                        // check.
                        t.msg?.let { it -> showToast(it) }
                        view?.showCommentsFailed()
                    }
                }

            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                // showError is queued on the main looper rather than run inline, while
                // showCommentsFailed on the next line runs immediately on the current thread.
                Handler(Looper.getMainLooper()).post { showError(e) }
                view?.showCommentsFailed()
            }

            override fun onComplete() {}
        }
        o.subscribe(newsObserver)
        // Registering after subscribe lets the base presenter track this in-flight request through
        // addDisposable.
        addDisposable(newsObserver)
    }

    /**
     * Posts a top-level comment and passes the server's CommentResp to success. userId and the
     * token come from ZJSApplication's stored user info, not NewsUtils, and there is no failure
     * callback: non-success codes only toast or trigger the login reset.
     */
    fun sendCommentContent(newsId: String, content: String, success: (comment: CommentResp) -> Unit) {

        val userId = ZJSApplication.getInstance().getUserInfo().user_id
        val expand = ZJSApplication.getInstance().getUserToken()
        val timeStamp = "${System.currentTimeMillis()}"
        // Only the request carries this URL-encoded form; the signature below is built from the
        // raw content.
        val comment = Utils.urlEncode(content)

        // Signature order: protocolVersion, newsId, userId, raw content, token, signKey,
        // timeStamp. For newsId "7" and content "hi", the string is protocolVersion, "7", userId,
        // "hi", the token, signKey and the timestamp, all joined with no separators.
        val s = ConstanceValue.protocolVersion + newsId + userId + content + expand + ConstanceValue.signKey + timeStamp

        val sign = WebHelper.md5(s)

        val observable = Api.services.sendNewsComment(
            ConstanceValue.protocolVersion, newsId, userId,
            comment, expand,
            ConstanceValue.signKey, timeStamp,
            sign
        ).subscribeIoObserveMain()

        val observer = object : DisposableObserver<ResultResponse<CommentResp>>() {
            override fun onNext(t: ResultResponse<CommentResp>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        // success runs only for non-null data, but the kind-1 reward call keyed by
                        // the newsId parameter runs for every typeOne response.
                        t.data?.let { success(it) }
                        UserUtils.addRewardPoint(1, newsId) {
                            // The reward callback's value is shown under the 评论 label.
                            view?.showMessage("评论", it)
                        }

                    }
                    ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                    }
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearLogin()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        LiveEventBus.get("user_login_state_changed", Boolean::class.java)
                            .post(false)
                        ARouter.getInstance().build("/login/Login")
                            .navigation()
                    }
                    // Token errors end here with no toast and no callback.
                    ConstanceValue.errorCodeToken -> {

                    }
                    else -> t.msg?.let { it -> showToast(it) }
                }

            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                // The caller is never told about a transport failure; the error is only logged and
                // shown.
                Handler(Looper.getMainLooper()).post { showError(e) }
            }

            override fun onComplete() {}
        }
        observable.subscribe(observer)
        addDisposable(observer)
    }

    ///////// Comment replies  ///////////

    fun sendReply(commentId: String, replyUserId: String, userName: String, content: String, position: Int) {
        // Replies to commentId, addressed to replyUserId; on success showReplyAdded receives the
        // server's ReplyResp together with the local content, userName and position.
        val userId = NewsUtils.getUserId()

        // expand is Utils.currentTimestamp() and the token travels separately as auth, whereas
        // sendCommentContent sends the token itself as expand.
        val expand = Utils.currentTimestamp()
        val auth = ZJSApplication.getInstance().getUserToken()
        val comment = Utils.urlEncode(content)

        // Signature order: protocolVersion, signKey, commentId, raw content, replyUserId, the
        // literal "0", expand, auth, userId. The "0" mirrors the integer 0 passed in the request,
        // so the two must change together. userId enters as the raw value even when the request
        // sends null for an empty one.
        val s = ConstanceValue.protocolVersion + ConstanceValue.signKey + commentId + content +
                replyUserId + "0" + expand + auth + userId
        val sign = WebHelper.md5(s)

        val sendCommentReply = Api.services.sendCommentReply(
            ConstanceValue.protocolVersion,
            commentId, if ("" != userId) userId else null,
            replyUserId,
            0,
            comment,
            auth,
            ConstanceValue.signKey,
            expand,
            sign
        )

        val o = sendCommentReply.subscribeIoObserveMain()

        val newsObserver = object : DisposableObserver<ResultResponse<ReplyResp>>() {
            override fun onNext(t: ResultResponse<ReplyResp>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        t.data?.let {
                            view?.showReplyAdded(it, content, userName, position)
                            // Reward kind 2 reads the newsId property, not a parameter, so that
                            // property must be assigned before sendReply is called.
                            UserUtils.addRewardPoint(2, newsId) {
                                view?.showMessage("回复", it)
                            }
                        }
                    }
                    ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                    }
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearLogin()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        LiveEventBus.get("user_login_state_changed", Boolean::class.java)
                            .post(false)
                        ARouter.getInstance().build("/login/Login")
                            .navigation()
                    }
                    ConstanceValue.errorCodeToken -> {

                    }
                    else -> t.msg?.let { it -> showToast(it) }
                }

            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post { showError(e) }
            }

            override fun onComplete() {}
        }
        o.subscribe(newsObserver)
        addDisposable(newsObserver)

    }

    /**
     * Observer for fetching a comment's replies. presenter and onSuccess are lateinit: onSuccess
     * is read for non-null data and presenter for null data, and reading either unassigned throws
     * UninitializedPropertyAccessException.
     */
    class GetCommentReplyObserver : DisposableObserver<ResultResponse<CommentReply>>() {

        lateinit var presenter: CommentPresenter

        lateinit var onSuccess: (reply: CommentReply) -> Unit
        override fun onNext(t: ResultResponse<CommentReply>) {
            when (t.code) {
                ConstanceValue.typeOne -> {
                    t.data?.let {
                        onSuccess(it)
                    } ?: run {
                        // A typeOne response without data is reported through the presenter's view
                        // as the parent comment being deleted, not passed to onSuccess.
                        presenter.view?.showError("该主评论已被删除！")
                    }
                }
                ConstanceValue.typeTwo -> {
                    showToast(t.msg)
                }
                ConstanceValue.errorCodeLogin -> {
                    ZJSApplication.getInstance().clearLogin()
                    ZJSApplication.getInstance().setUserInfo(UserInfo())
                    LiveEventBus.get("user_login_state_changed", Boolean::class.java)
                        .post(false)
                    ARouter.getInstance().build("/login/Login")
                        .navigation()
                }
                ConstanceValue.errorCodeToken -> {
                }
                else -> t.msg?.let { it -> showToast(it) }
            }
        }

        override fun onError(e: Throwable) {
            Log.e("NewsObserver", e.message.toString())
            // Nested observers hold no view callbacks for failure, so a transport error is only
            // logged and shown through the queued showError.
            Handler(Looper.getMainLooper()).post { showError(e) }
        }

        override fun onComplete() {
        }

    }

    /**
     * Calls onSuccess with no payload on typeOne; the Any body is ignored. Non-success codes never
     * reach the caller except through toasts or the login reset.
     */
    class DeleteCommentReplyObserver : DisposableObserver<ResultResponse<Any>>() {

        /**
         * Must be assigned before the response arrives.
         */
        lateinit var onSuccess: () -> Unit


        override fun onNext(t: ResultResponse<Any>) {
            when (t.code) {
                ConstanceValue.typeOne -> {
                    onSuccess()
                }
                ConstanceValue.typeTwo -> {
                    showToast(t.msg)
                }
                ConstanceValue.errorCodeLogin -> {
                    ZJSApplication.getInstance().clearLogin()
                    ZJSApplication.getInstance().setUserInfo(UserInfo())
                    LiveEventBus.get("user_login_state_changed", Boolean::class.java)
                        .post(false)
                    ARouter.getInstance().build("/login/Login")
                        .navigation()
                }
                ConstanceValue.errorCodeToken -> {
                }
                else -> t.msg?.let { it -> showToast(it) }
            }

        }

        override fun onError(e: Throwable) {
            Log.e("NewsObserver", e.message.toString())
            Handler(Looper.getMainLooper()).post { showError(e) }
        }

        override fun onComplete() {
        }

    }

    /**
     * Branches exactly like DeleteCommentReplyObserver; only onSuccess needs a value.
     */
    class OnDeleteCommentObserver : DisposableObserver<ResultResponse<Any>>() {

        lateinit var onSuccess: () -> Unit


        override fun onNext(t: ResultResponse<Any>) {
            when (t.code) {
                ConstanceValue.typeOne -> {
                    onSuccess()
                }
                ConstanceValue.typeTwo -> {
                    showToast(t.msg)
                }
                ConstanceValue.errorCodeLogin -> {
                    ZJSApplication.getInstance().clearLogin()
                    ZJSApplication.getInstance().setUserInfo(UserInfo())
                    LiveEventBus.get("user_login_state_changed", Boolean::class.java)
                        .post(false)
                    ARouter.getInstance().build("/login/Login")
                        .navigation()
                }
                ConstanceValue.errorCodeToken -> {
                }
                else -> t.msg?.let { it -> showToast(it) }
            }

        }

        override fun onError(e: Throwable) {
            Log.e("NewsObserver", e.message.toString())
            Handler(Looper.getMainLooper()).post { showError(e) }
        }

        override fun onComplete() {
        }

    }

    /**
     * Vote result handler: typeOne with data calls onSuccess; errorCodeLogin, errorCodeToken and
     * unlisted codes call onFinish; typeTwo, and typeOne with null data, call no callback;
     * transport errors call onFailure.
     */
    class VoteObserver1 : DisposableObserver<ResultResponse<BaseNewsResp>>() {

        /**
         * Supplies newsId as the reward key and the view for the reward message.
         */
        lateinit var presenter: CommentPresenter

        /**
         * Declared with a nullable parameter, but it is invoked only with non-null data.
         */
        lateinit var onSuccess: (refreshVote: BaseNewsResp?) -> Unit
        lateinit var onFinish: () -> Unit
        lateinit var onFailure: () -> Unit


        override fun onNext(t: ResultResponse<BaseNewsResp>) {
            when (t.code) {
                ConstanceValue.typeOne -> {
                    t.data?.let {
                        onSuccess(it)
                        // Kind-3 reward points are granted only when the returned type is 0; for
                        // example, type 1 still reaches onSuccess but grants nothing.
                        if (it.type == 0) {
                            UserUtils.addRewardPoint(3, presenter.newsId) {
                                // The reward callback's value is shown under the 点赞 label.
                                presenter.view?.showMessage("点赞",it)
                            }
                        }
                    }
                }
                ConstanceValue.typeTwo -> {
                    showToast(t.msg)
                }
                ConstanceValue.errorCodeLogin -> {
                    ZJSApplication.getInstance().clearLogin()
                    ZJSApplication.getInstance().setUserInfo(UserInfo())
                    LiveEventBus.get("user_login_state_changed", Boolean::class.java)
                        .post(false)
                    ARouter.getInstance().build("/login/Login")
                        .navigation()
                    onFinish()
                }
                ConstanceValue.errorCodeToken -> {
                    onFinish()
                }
                else -> {
                    t.msg?.let { it -> showToast(it) }
                    onFinish()
                }
            }

        }

        override fun onError(e: Throwable) {
            Log.e("NewsObserver", e.message.toString())
            Handler(Looper.getMainLooper()).post { showError(e) }
            // onFailure runs right away, outside the queued showError block.
            onFailure()
        }

        override fun onComplete() {
        }

    }

    /**
     * Same fields and branching as VoteObserver1; presenter, onSuccess, onFinish and onFailure
     * each need a value before the branch that reads them runs.
     */
    class VoteObserver2 : DisposableObserver<ResultResponse<BaseNewsResp>>() {

        lateinit var presenter: CommentPresenter

        lateinit var onSuccess: (refreshVote: BaseNewsResp?) -> Unit
        lateinit var onFinish: () -> Unit
        lateinit var onFailure: () -> Unit


        override fun onNext(t: ResultResponse<BaseNewsResp>) {
            when (t.code) {
                ConstanceValue.typeOne -> {
                    t.data?.let {
                        onSuccess(it)
                        // As in VoteObserver1, type 0 alone gates the kind-3 reward keyed by
                        // presenter.newsId.
                        if(it.type ==0 ){
                            UserUtils.addRewardPoint(3, presenter.newsId)  {
                                presenter.view?.showMessage("点赞",it)
                            }
                        }
                    }
                }
                ConstanceValue.typeTwo -> {
                    showToast(t.msg)
                }
                ConstanceValue.errorCodeLogin -> {
                    ZJSApplication.getInstance().clearLogin()
                    ZJSApplication.getInstance().setUserInfo(UserInfo())
                    LiveEventBus.get("user_login_state_changed", Boolean::class.java)
                        .post(false)
                    ARouter.getInstance().build("/login/Login")
                        .navigation()
                    onFinish()
                }
                ConstanceValue.errorCodeToken -> {
                    onFinish()
                }
                else -> {
                    t.msg?.let { it -> showToast(it) }
                    onFinish()
                }
            }

        }

        override fun onError(e: Throwable) {
            Log.e("NewsObserver", e.message.toString())
            Handler(Looper.getMainLooper()).post { showError(e) }
            // onFailure is the only callback this observer runs on a transport error; onFinish is
            // never called on this path.
            onFailure()
        }

        override fun onComplete() {
        }

    }
}
