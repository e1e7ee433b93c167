/*
 * Shows the comments of one news item and handles the user's actions on them. The list view calls
 * back into this fragment through ICommentEvent, which is registered in onViewCreated. The
 * fragment then either forwards the call to CommentPresenter or calls Api.services itself,
 * registering each subscription with presenter.addDisposable. The presenter answers through the
 * ICommentView methods, which push results into recyclerView. Each direct request md5-signs its
 * parameters with the sign key and a timestamp. Result codes are mapped as the observers in this
 * package do: typeOne is success, typeTwo shows a toast, and errorCodeLogin clears the login and
 * opens the login route.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.common.utils.md5
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.CommentReplyList
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.presenter.CommentPresenter
import com.torvenia.zjs.ui.activity.ReportBottomActivity
import com.torvenia.zjs.ui.activity.TextLiveNewsActivity
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter
import com.torvenia.zjs.ui.view.commentview.ICommentEvent
import com.torvenia.zjs.ui.view.commentview.MenuInfo
import com.torvenia.zjs.ui.view.commentview.MenuType
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.copyToClipBoard
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.ICommentView
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.frg_text_live_comment.*

class TextLiveCommentFragment : BaseFragment<ICommentView, CommentPresenter>(), ICommentView,
    ICommentEvent {
    // Parsed once from the newsIdKey argument. A missing or empty value yields -1, and a
    // non-numeric string makes toLong throw NumberFormatException. NONE mode skips locking, so
    // first access must stay on one thread.
    val newsId: Long by lazy(LazyThreadSafetyMode.NONE) {
        val temp = arguments?.getString(ConstanceValue.newsIdKey)
        if (temp.isNullOrEmpty()) {
            -1L
        } else {
            temp.toLong()
        }
    }

    // Inserts a freshly posted comment and scrolls to position 0 only 100 ms later, so the
    // insertion is handled before the scroll runs.
    fun addComment(comment: Comment) {
        recyclerView.addNewComment(comment)
        recyclerView.postDelayed(
            {
                recyclerView.scrollToPosition(0)
            },
            100
        )
    }

    fun initCommentEvent() {
        recyclerView.setCommentEvent(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCommentEvent()
    }

    // Page 1 is loaded only when both this fragment and its parent, if any, are visible; otherwise
    // the list data is cleared, so every return to visibility reloads from the first page.
    // recyclerView is null-checked because this hint can arrive before the view exists.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        val isParentVisible = if (parentFragment != null) requireParentFragment().userVisibleHint else true
        if (isVisibleToUser && isParentVisible) {
            recyclerView?.let {
                it.resetPaging()
                presenter.obtainComments(newsId, 1, it.pageSize)
            }
        } else {
            recyclerView?.clearAdapterData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_text_live_comment
    }

    override fun createPresenter(): CommentPresenter {
        return CommentPresenter(this)
    }

    override fun onCommentSubmit(content: String) {
    }

    override fun onCommentLike(commentId: String, position: Int) {
        val presenter = presenter
        val apiSession = ZJSApplication.getInstance().getToken()
        val userId = ZJSApplication.getInstance().getUserInfo().user_id

        val time = System.currentTimeMillis()
        val temp = time.toString()
        // The signature joins protocol version, comment id, user id, session token, sign key and
        // millisecond timestamp in this order and md5s the result; the same values go out as
        // parameters, so changing the order or any value changes the digest sent.
        val sign = ConstanceValue.protocolVersion + commentId + userId + apiSession +
                ConstanceValue.signKey + temp
        val signStr = sign.md5()
        presenter.addDisposable(
            Api.services.sendApproveComment(
                ConstanceValue.protocolVersion, commentId, userId, apiSession,
                ConstanceValue.signKey, temp, signStr
            ).subscribeIoObserveMain()
                .subscribeWith(object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
                    override fun onNext(t: ResultResponse<BaseNewsResp>) {
                        when {
                            t.code == ConstanceValue.typeOne -> {

                                val dataNews = t.data
                                if (dataNews != null) {
                                    recyclerView.updateLikeStatus(dataNews, position)
                                }

                                // Only type 0 earns reward points, with 3 passed alongside the
                                // presenter's newsId. The points are shown only when viewOrNull
                                // returns a view.
                                if (dataNews != null && dataNews.type == 0) {

                                    UserUtils.addRewardPoint(3, presenter.newsId,
                                        callback = {
                                            presenter.viewOrNull?.showMessage("点赞",it)
                                        })

                                }

                            }
                            t.code == ConstanceValue.typeTwo -> {
                                val msg = t.msg
                                msg.showToast()

                            }
                            t.code == ConstanceValue.errorCodeLogin -> {
                                ZJSApplication.getInstance().clearLoginState()
                                ZJSApplication.getInstance().setUserInfo(UserInfo())
                                Bus.post("user_login_state_changed", false)
                                ARouter.getInstance().build("/login/Login").navigation()

                                // Every path other than typeOne and typeTwo, onError included,
                                // redraws the row at position so it shows its current state again.
                                recyclerView.refreshItem(position)
                            }
                            t.code == ConstanceValue.errorCodeToken -> {
                               recyclerView.refreshItem(position)
                            }
                            else -> {
                                t.msg?.let { it.showToast() }
                                recyclerView.refreshItem(position)
                            }
                        }

                    }

                    override fun onError(e: Throwable) {
                        Log.e("NewsObserver", e.message.toString())
                        Handler(Looper.getMainLooper()).post {
                            e.showError()
                        }

                        recyclerView.refreshItem(position)

                    }

                    override fun onComplete() {
                    }
                })
        )
    }

    override fun onReplySubmit(
        commentId: String,
        replyUserId: String,
        userName: String,
        content: String,
        position: Int
    ) {
        presenter.sendReply(commentId, replyUserId, userName, content, position)
    }

    // Fetches one page of replies for a comment and feeds them into that comment's detail adapter,
    // then redraws the comment row.
    override fun onLoadReplies(
        comment: Comment,
        position: Int,
        page: Int,
        commentDetailAdapter: CommentDetailAdapter
    ) {

        val presenter = presenter
        val commentId = comment.comment_id
        val lastReplyId = comment.getLastReplyId()
        val userId = NewsUtils.getUserId()
        val time = Utils.getTimestamp()
        // The sign order is comment id, page, page size, user id, sign key and timestamp. An empty
        // user id is still part of the signed string but is sent as null.
        val sign = commentId + page.toString() + ConstanceValue.pageSize.toString() + userId +
                ConstanceValue.signKey + time
        presenter.addDisposable(
            Api.services.getCommentReplyList(
                commentId, page, ConstanceValue.pageSize, if ("" == userId) null else userId,
                lastReplyId, ConstanceValue.signKey, time, sign.md5()
            ).subscribeIoObserveMain()
                .subscribeWith(object : DisposableObserver<ResultResponse<CommentReply?>>() {
                    override fun onNext(t: ResultResponse<CommentReply?>) {


                        when {
                            t.code == ConstanceValue.typeOne -> {
                                val data = t.data
                                if (data != null) {
                                    // Page 1 appends to comment.reply_list_new, creating it if it
                                    // is null, and resets the adapter with that whole list, so
                                    // replies already held stay at the front.
                                    if (page == 1) {
                                        if (comment.reply_list_new == null) {
                                            comment.reply_list_new = ArrayList()
                                        }
                                        data.pageData?.let {
                                            comment.reply_list_new.addAll(it)
                                            commentDetailAdapter.setNewData(comment.reply_list_new)
                                        }
                                    } else {
                                        // An empty later page sets reply_count to the number of
                                        // replies held; for example, a count of 12 with 10 loaded
                                        // becomes 10.
                                        if (data.pageData.isEmpty()) {
                                            comment.reply_count = comment.reply_list_new.size
                                        }
                                        commentDetailAdapter.addData(data.pageData)
                                    }

                                    recyclerView.refreshItem(position)

                                }

                            }
                            t.code == ConstanceValue.typeTwo -> {
                                val msg = t.msg

                                msg.showToast()

                            }
                            t.code == ConstanceValue.errorCodeLogin -> {
                                ZJSApplication.getInstance().clearLoginState()
                                ZJSApplication.getInstance().setUserInfo(UserInfo())
                                Bus.post("user_login_state_changed", false)
                                ARouter.getInstance().build("/login/Login").navigation()
                            }
                            t.code == ConstanceValue.errorCodeToken -> {

                            }
                            else -> {
                                t.msg?.let { it.showToast() }
                            }
                        }

                    }

                    override fun onError(e: Throwable) {
                        Log.e("NewsObserver", e.message.toString())
                        Handler(Looper.getMainLooper()).post {
                            e.showError()
                        }

                    }

                    override fun onComplete() {
                    }
                })
        )
    }

    // Runs a menu action for either a comment or a reply, and the comment wins when both are
    // given. t is used only when deleting a reply, where it must be the CommentDetailAdapter that
    // holds that reply.
    override fun <T> onMenuAction(
        t: T,
        menu: MenuInfo,
        comment: Comment?,
        reply: CommentReplyList?,
        position: Int
    ) {
        when (menu.type) {
            MenuType.COPY -> {
                if (comment != null) {
                    activity?.let {
                        it.copyToClipBoard(comment.content)
                    }
                } else if (reply != null) {
                    activity?.let {
                        it.copyToClipBoard(reply.content)
                    }
                }

                ToastUtils.showToast(activity?.getString(R.string.copy_tips))
            }

            MenuType.REPORT -> {
                // Report and delete need a logged-in user, so the action ends here when checkLogin
                // returns false.
                if (!Utils.checkLogin(activity)) {
                    return
                }

                if (comment != null) {
                    // Report kind 1 is a comment and kind 2 a reply. The string ids go through
                    // toLong, which throws on non-numeric ids, and activity!! throws if the
                    // fragment is detached.
                    ReportBottomActivity.startActivity(
                        activity!!, 1,
                        comment.comment_id.toLong()
                    )
                } else if (reply != null) {
                    ReportBottomActivity.startActivity(
                        activity!!, 2,
                        reply.reply_id.toLong()
                    )
                }
            }

            // Thumb and reply act on comments only, so a reply target is ignored here.
            MenuType.THUMB -> {
                if (comment != null) {

                    recyclerView.likeComment(comment.comment_id, position)

                }
            }

            MenuType.REPLY -> {
                if (comment != null) {
                    recyclerView.writeReply(
                        comment.comment_id,
                        comment.user_id, comment.nickname, position
                    )

                }
            }

            MenuType.DELETE -> {

                if (!Utils.checkLogin(activity)) {
                    return
                }
                if (comment != null) {//删除评论
                    deleteComment(comment.comment_id, position)
                } else if (reply != null) {//删除回复
                    (t as CommentDetailAdapter).let {
                        val replyId = reply.reply_id
                        val userId = NewsUtils.getUserId()
                        val token = ZJSApplication.getInstance().getToken()
                        val time = Utils.getTimestamp()
                        // Signed as reply id, user id, token, sign key and timestamp; an empty
                        // user id is signed as empty but sent as null.
                        val sign = replyId + userId + token + ConstanceValue.signKey + time
                        val observable = Api.services.deleteReply(
                            replyId, if ("" == userId) null else userId, token,
                            ConstanceValue.signKey, time, sign.md5()
                        )
                        presenter.addDisposable(
                            observable.subscribeIoObserveMain()
                                .subscribeWith(DeleteCommentReplyObserver().apply {
                                    // On success the reply row is removed and the parent's
                                    // reply_count drops by one. When the adapter is left empty,
                                    // the parent comment's row is found with indexOf in the outer
                                    // list and redrawn.
                                    onSuccess = {
                                        it.remove(position)
                                        it.comment.reply_count--
                                        if (it.data.isEmpty()) {

                                            ryc_comment_list.refreshItem(ryc_comment_list.adapter.data.indexOf(it.comment))

                                        }
                                    }
                                })
                        )

                    }

                }
            }
        }
    }

    // Deletes a whole comment, signed as comment id, user id, token, sign key and millisecond
    // timestamp. The row is removed and the activity's comment count lowered only when the host
    // activity is a TextLiveNewsActivity.
    fun deleteComment(commentId: String, position: Int) {
        val userId = ZJSApplication.getInstance().getUserInfo().user_id
        val token = ZJSApplication.getInstance().getToken()
        val time = System.currentTimeMillis().toString()
        val sign = commentId + userId + token + ConstanceValue.signKey + time
        presenter.addDisposable(
            Api.services.deleteComment(
                commentId,
                userId, token,
                ConstanceValue.signKey, time,
                sign.md5()
            )
                .subscribeIoObserveMain()
                .subscribeWith(OnDeleteCommentObserver().apply {
                    onSuccess = {
                        if (activity is TextLiveNewsActivity) {
                            (activity as TextLiveNewsActivity).updateCommentCount(false)
                            recyclerView.removeComment(position)
                        }
                    }
                })
        )
    }

    // Replaces the list with the presenter's result and returns to the top.
    override fun showComments(commentList: CommentList?) {
        recyclerView.setCommentList(commentList)
        recyclerView.scrollToPosition(0)
    }

    override fun showReplyAdded(
        replyResp: ReplyResp, content: String, replyName: String,
        position: Int
    ) {
        recyclerView.onSendReplyResp(replyResp, content, replyName, position)
    }

    override fun showError(msg: String) = com.torvenia.zjs.utils.showToast(msg)

    // Shows points earned in the list, for example from the like flow, where typeStr is "点赞".
    override fun showMessage(typeStr: String, points: Int) {
        recyclerView.showTip(typeStr, points)
    }

    override fun showCommentsFailed() {
        recyclerView.onLoadFailed()
    }

    // Called by the list for further pages. It reuses the parsed newsId, which is -1 when the
    // argument was missing.
    override fun onLoadComments(page: Int, pageSize: Int) {
        presenter.obtainComments(newsId, page, pageSize)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * @param news_id 新闻id
         */
        fun newsInstance(news_id: String): TextLiveCommentFragment {
            // The id is stored as a string under newsIdKey, and newsId later parses it.
            val fragment = TextLiveCommentFragment()
            val bundle = Bundle()
            bundle.putString(ConstanceValue.newsIdKey, news_id)
            fragment.arguments = bundle
            return fragment
        }
    }
}
