/*
 * Sends signed comment actions for a comment detail screen (liking, loading reply pages, deleting,
 * posting replies) and builds a local reply entry. Each request method reads the user id, token
 * and a timestamp, concatenates them with its arguments into a string whose MD5 travels with the
 * call, subscribes through subscribeIoObserveMain and hands the observer to addDisposable.
 * Responses are dispatched on their code: success updates the view, a login error clears the
 * session and opens the login route, and other codes show a message or call a failure method.
 * sourceId is read at success time when reward points are requested.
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
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.CommentReplyList
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.ICommentDetailView
import io.reactivex.observers.DisposableObserver

class CommentDetailPresenter(view: ICommentDetailView) : BasePresenter<ICommentDetailView>(view) {
    /**
     * Passed to UserUtils.addRewardPoint after a successful like or reply; it stays null, and null
     * is passed, unless a caller assigns it.
     */
    var sourceId: String? = null
    /**
     *点赞和取消操作
     */
    fun onThumbUp(commentId: String, position: Int, isReply: Boolean) {
        // An empty user id adds nothing to the signature string, while the request receives null
        // in its place.
        val userId = NewsUtils.getUserId()
        val token = ZJSApplication.getInstance().getUserToken()
        val times = Utils.currentTimestamp()
        // The order of the concatenated fields sets the MD5 sent with the request, so reordering
        // or adding a field changes the digest even though the same values are also sent as
        // separate arguments.
        val endStr = ConstanceValue.protocolVersion + commentId + userId + token + ConstanceValue.signKey + times
        // isReply picks the reply endpoint over the top-level comment endpoint; both receive the
        // same arguments and digest.
        val observable = if (isReply) {
            Api.services.sendApproveReply(ConstanceValue.protocolVersion, commentId, if ("" == userId) null else userId, token, ConstanceValue.signKey, times, WebHelper.md5(endStr))
        } else {
            Api.services.sendApproveComment(ConstanceValue.protocolVersion, commentId, if ("" == userId) null else userId, token, ConstanceValue.signKey, times, WebHelper.md5(endStr))
        }
        // Every view callback below carries position, so the view knows which row a result or
        // failure belongs to.
        observable.subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<BaseNewsResp>>() {

            override fun onComplete() {}

            override fun onNext(baseResp: ResultResponse<BaseNewsResp>) {
                when {
                    baseResp.code == ConstanceValue.typeOne -> {
                        val data = baseResp.data
                        if (data != null) {
                            view?.showVoteResult(data, position)
                            // Points are requested only when the returned type is 0, and the
                            // callback's value is shown under the label 点赞.
                            if (data.type == 0) {
                                UserUtils.addRewardPoint(3, sourceId) {
                                    view?.showMessage("点赞", it)
                                }
                            }
                        } else {
                            // A success code without data is treated as a failed vote.
                            view?.onVoteFailed(position)
                        }
                    }
                    // This branch only shows the server message; onVoteFailed is not called here.
                    baseResp.code == ConstanceValue.typeTwo -> {//返回错误提示信息
                        baseResp.msg.showToast()
                    }
                    // For a login error, the session is cleared and an empty UserInfo replaces the
                    // stored one. Listeners on user_login_state_changed receive false, and the
                    // login route opens before the failure callback.
                    baseResp.code == ConstanceValue.errorCodeLogin -> {//清除用户信息
                        ZJSApplication.getInstance().clearUserSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        Bus.post("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        view?.onVoteFailed(position)
                    }
                    // A token error only reports the failure, with no message and no session
                    // change.
                    baseResp.code == ConstanceValue.errorCodeToken -> {
                        view?.onVoteFailed(position)
                    }
                    else -> {
                        // With a null msg no toast appears, but onVoteFailed still runs.
                        baseResp.msg?.showToast()
                        view?.onVoteFailed(position)
                    }
                }
            }

            override fun onError(t: Throwable) {
                Log.e("NewsObserver", t.message.toString())
                // showError is posted to the main looper, so it runs on the main thread and, when
                // onError itself runs there, after the onVoteFailed call below.
                Handler(Looper.getMainLooper()).post {
                    showError(t)
                }
                view?.onVoteFailed(position)
            }
        }).apply {
            // The registered object is the observer returned by subscribeWith, so disposing it
            // through the base presenter cancels the request and stops further callbacks.
            addDisposable(this)
        }
    }

    /**
     *获取评论回复
     */
    fun getCommentReply(
        commentId: String, page: Int, commentReplyId: String
    ) {
        val userId = NewsUtils.getUserId()
        val timestamp = Utils.currentTimestamp()
        // The signature covers commentId, page, pageSize, the user id, signKey and the timestamp
        // in that order; commentReplyId is sent but left out of it. For example, page 2 with a
        // page size of 10 adds "210" after commentId.
        val builder =
            commentId + page.toString() + ConstanceValue.pageSize.toString() + userId + ConstanceValue.signKey + timestamp
        val observable =
            Api.services.getCommentReplyList(commentId, page, ConstanceValue.pageSize, if ("" == userId) null else userId, commentReplyId, ConstanceValue.signKey, timestamp, WebHelper.md5(builder))
        observable.subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<CommentReply>>() {
                override fun onComplete() {

                }

                override fun onNext(baseResp: ResultResponse<CommentReply>) {

                    when {
                        baseResp.code == ConstanceValue.typeOne -> {
                            val data = baseResp.data
                            // A success without data ends in showCommentEmpty, as do the login,
                            // token, unknown-code and error paths; only the typeTwo branch calls
                            // no view method.
                            if (data != null) {
                                view?.showCommentReply(data)
                            } else {
                                view?.showCommentEmpty()
                            }

                        }
                        baseResp.code == ConstanceValue.typeTwo -> {//返回错误提示信息
                            baseResp.msg.showToast()
                        }
                        baseResp.code == ConstanceValue.errorCodeLogin -> {//清除用户信息
                            ZJSApplication.getInstance().clearUserSession()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            view?.showCommentEmpty()
                        }
                        baseResp.code == ConstanceValue.errorCodeToken -> {
                            view?.showCommentEmpty()
                        }
                        else -> {
                            baseResp.msg?.showToast()
                            view?.showCommentEmpty()
                        }
                    }
                }

                override fun onError(t: Throwable) {
                    Log.e("NewsObserver", t.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        showError(t)
                    }
                    view?.showCommentEmpty()
                }
            }).apply {
                addDisposable(this)
            }

    }

    /**
     * 删除评论
     */
    fun deleteComment(
        commentId: String, position: Int,
        isReply: Boolean
    ) {
        val userId = NewsUtils.getUserId()
        val token = ZJSApplication.getInstance().getUserToken()
        val timestamp = Utils.currentTimestamp()
        // Unlike onThumbUp, this signature leaves out the protocol version and covers commentId,
        // the user id, token, signKey and timestamp.
        val endStr = commentId + userId + token + ConstanceValue.signKey + timestamp
        val observable = if (isReply) {
            Api.services.deleteReply(commentId, if ("" == userId) null else userId, token, ConstanceValue.signKey, timestamp, WebHelper.md5(endStr))
        } else {
            Api.services.deleteComment(commentId, if ("" == userId) null else userId, token, ConstanceValue.signKey, timestamp, WebHelper.md5(endStr))
        }
        observable.subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<Any>>() {

                override fun onComplete() {}

                override fun onNext(baseResp: ResultResponse<Any>) {
                    when {
                        // Only success reaches the view; failures show at most a message or
                        // trigger the login reset, and onCommentDeleted is not called for them.
                        baseResp.code == ConstanceValue.typeOne -> {
                            view?.onCommentDeleted(position)
                        }
                        baseResp.code == ConstanceValue.typeTwo -> {//返回错误提示信息
                            baseResp.msg.showToast()
                        }
                        baseResp.code == ConstanceValue.errorCodeLogin -> {//清除用户信息
                            ZJSApplication.getInstance().clearUserSession()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        baseResp.code == ConstanceValue.errorCodeToken -> {
                        }
                        else -> {
                            baseResp.msg?.showToast()
                        }
                    }
                }

                // Errors are logged and shown, but no view method is called.
                override fun onError(t: Throwable) {
                    Log.e("NewsObserver", t.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        showError(t)
                    }
                }
            }).apply {
                addDisposable(this)
            }
    }

    /**
     * 发布内容
     */
    fun sendReplyContent(
        commentId: String,
        replyUserId: String,
        content: String,
        userName: String,
        isEditorReply: Boolean,
        mpName: String
    ) {
        val userId = NewsUtils.getUserId()
        val token = ZJSApplication.getInstance().getUserToken()
        val timestamp = Utils.currentTimestamp()
        // The request carries the URL-encoded content, while the signature below is computed over
        // the raw content string.
        val contentUrl = Utils.urlEncode(content)
        val editorReply = if (isEditorReply) 2 else 0 //是否编辑部回复，2-编辑部评论
        // This order differs from the other methods: version, signKey, commentId, raw content,
        // replyUserId, editorReply as "2" or "0", timestamp, token, then the user id.
        val endStr =
            ConstanceValue.protocolVersion + ConstanceValue.signKey + commentId + content + replyUserId+editorReply+timestamp+token+userId
        val observable = Api.services.sendCommentReply(ConstanceValue.protocolVersion, commentId, if ("" == userId) null else userId, replyUserId, editorReply, contentUrl, token, ConstanceValue.signKey, timestamp, WebHelper.md5(endStr))
        observable.subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<ReplyResp>>() {

                override fun onComplete() {
                }

                override fun onNext(baseResp: ResultResponse<ReplyResp>) {
                    when {
                        baseResp.code == ConstanceValue.typeOne -> {
                            val data = baseResp.data
                            // The view receives the original content, userName, isEditorReply and
                            // mpName along with the response; a success without data does nothing,
                            // and no points are requested.
                            if (data != null) {
                                view?.showReplies(data, content, userName,isEditorReply,mpName)
                                // Points are requested with 2 here, against 3 for a like, and the
                                // result is shown under the label 回复.
                                UserUtils.addRewardPoint(2, sourceId) {
                                    view?.showMessage("回复", it)
                                }
                            }
                        }
                        baseResp.code == ConstanceValue.typeTwo -> {//返回错误提示信息
                            baseResp.msg.showToast()
                        }
                        baseResp.code == ConstanceValue.errorCodeLogin -> {//清除用户信息
                            ZJSApplication.getInstance().clearUserSession()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        // A token error is silent for replies: no message, no session change and
                        // no view call.
                        baseResp.code == ConstanceValue.errorCodeToken -> {
                        }
                        else -> {
                            baseResp.msg?.showToast()
                        }
                    }

                }

                // Failures reach the user only through showError; the view is not told the reply
                // was not sent.
                override fun onError(t: Throwable) {
                    Log.e("NewsObserver", t.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        showError(t)
                    }
                }
            }).apply {
                addDisposable(this)
            }
    }

    /**
     * 构建回复
     */
    fun buildReplyList(
        replyResp: ReplyResp,
        content: String,
        replyName: String,
        createAt: String,
        isEditorReply: Boolean,
        mpName: String
    ): CommentReplyList {
        // Assembles a reply entry on the client from the user info the application holds. Only
        // reply_id comes from the server response; the like count and like state start at 0, and
        // created_at is whatever the caller passes.
        val userData = ZJSApplication.getInstance().getUserInfo()
        val replyListBean = CommentReplyList()
        replyListBean.user_id = userData.user_id
        replyListBean.reply_id = replyResp.reply_id
        replyListBean.reply_like_count = 0
        replyListBean.reply_is_like = 0
        replyListBean.headimgurl = userData.headimgurl
        replyListBean.content = content
        replyListBean.nickname = userData.nickname
        replyListBean.reply_nickname = replyName
        replyListBean.user_addr = userData.district
        replyListBean.created_at = createAt


        // user_addr ends as the province followed by the city, each skipped when null or empty.
        // For example, province "P" and city "C" give "PC", only city "C" gives "C", and both
        // empty give "".
        replyListBean.user_addr = ""
        if (!userData.province.isNullOrEmpty()) {
            replyListBean.user_addr = userData.province
        }
        if (!userData.city.isNullOrEmpty()) {
            replyListBean.user_addr += userData.city
        }
        // This uses the same 2-or-0 mapping as the editorReply value sent in sendReplyContent.
        replyListBean.is_editor_reply = if (isEditorReply) 2 else 0
        replyListBean.mp_name = mpName
        return replyListBean
    }

}
