/*
 * A bottom sheet listing one news item's comments. The comment list raises events (write, reply,
 * like, load more, menu actions) through ICommentEvent; this fragment turns each into a presenter
 * call, and the presenter answers through the ILiveNewsView methods, which hand the result back to
 * the list. Alongside, it keeps a running comment count: set from the first page, raised for each
 * posted comment, lowered for each deletion, shown in comment_tips and passed to the listener on
 * dismiss. The view methods for loading, favourite, follow, share, user info and vote have nothing
 * to show here.
 */
package com.torvenia.zjs.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torvenia.common.component.viewGroup.mvp.BaseBottomDialog
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.CommentReplyList
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.presenter.LiveNewsPresenter
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter
import com.torvenia.zjs.ui.view.commentview.CommentRecyclerView
import com.torvenia.zjs.ui.view.commentview.ICommentEvent
import com.torvenia.zjs.ui.view.commentview.MenuInfo
import com.torvenia.zjs.ui.view.commentview.MenuType
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.view.ILiveNewsView

/**
 * 新闻评论弹窗：分页加载一条新闻的评论，可评论、回复、点赞和删除；关闭时把评论数交给 setCommentCountListener 的回调。
 */
class CommentSheetDialogFragment : BaseBottomDialog(), ILiveNewsView, ICommentEvent {

    companion object {
        /**
         * The id goes into the arguments so it survives the fragment being re-created.
         */
        fun newsInstance(newsId: String) = CommentSheetDialogFragment().apply {
            arguments = Bundle().apply { putString(ConstanceValue.newsIdKey, newsId) }
        }
    }

    private val presenter by lazy { LiveNewsPresenter(this) }
    /**
     * A missing argument gives an empty id.
     */
    private val newsId by lazy { arguments?.getString(ConstanceValue.newsIdKey) ?: "" }
    private var commentCountListener: ((Int) -> Unit)? = null
    /**
     * requireView throws outside the view's lifetime, so this is usable only from onViewCreated
     * until the view is destroyed.
     */
    private val commentList get() = requireView().findViewById<CommentRecyclerView>(R.id.ryc_comment_list)
    private var shownCommentCount = 0
        set(value) {
            field = value
            // E.g. 12 is formatted into the comment_count string as "12".
            view?.findViewById<TextView>(R.id.comment_tips)?.text = getString(R.string.comment_count, value.toString())
        }

    /**
     * Must be set before the sheet is dismissed for the count to reach the caller.
     */
    fun setCommentCountListener(listener: (Int) -> Unit) {
        commentCountListener = listener
    }

    override fun getLayoutId() = R.layout.bottom_fragment_comment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commentList.setCommentEvent(this)
        view.findViewById<View>(R.id.tv_comment).setOnClickListener { commentList.writeComment() }
        view.findViewById<View>(R.id.close_dialog).setOnClickListener { dismiss() }
        // The first page is requested as soon as the view is ready.
        presenter.loadComments(newsId, 1, commentList.pageSize)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        commentCountListener?.invoke(shownCommentCount)
    }

    override fun onDestroy() {
        // Requests are disposed of before the fragment is torn down.
        presenter.dispose()
        super.onDestroy()
    }

    override fun showComments(commentList: CommentList) {
        this.commentList.setCommentList(commentList)
        // Only the first page sets the count, so loading more pages keeps the running count from
        // posts and deletions.
        if (this.commentList.pageNum == 1) shownCommentCount = commentList.comment_count
    }

    override fun showEmpty() = commentList.onLoadFailed()

    override fun showCommentResult(commentResp: CommentResp, content: String) {
        // After the new comment is added, the list scrolls to the position equal to hotsCount.
        commentList.onSendCommentResp(commentResp, content) { commentList.scrollToPosition(commentList.hotsCount) }
        shownCommentCount++
    }

    override fun showReply(replyResp: ReplyResp, commentId: String, content: String, position: Int) =
        commentList.onSendReplyResp(replyResp, commentId, content, position)

    override fun updatePraise(newsResp: BaseNewsResp, state: Int) = commentList.updateLikeStatus(newsResp, state)

    override fun onCommentDeleted(position: Int) {
        commentList.removeComment(position)
        shownCommentCount--
    }

    override fun showMessage(content: String, points: Int) = commentList.showTip(content, points)

    override fun onCommentSubmit(content: String) = presenter.submitComment(newsId, content)

    override fun onReplySubmit(commentId: String, replyUserId: String, userName: String, content: String, position: Int) =
        presenter.submitCommentReply(commentId, replyUserId, userName, content, position, newsId)

    override fun onCommentLike(commentId: String, position: Int) = presenter.approveComment(commentId, newsId, position)

    override fun onLoadComments(page: Int, pageSize: Int) = presenter.loadComments(newsId, page, pageSize)

    /**
     * Each page of replies continues from the comment's lastReplyId.
     */
    override fun onLoadReplies(comment: Comment, position: Int, page: Int, adapter: CommentDetailAdapter) {
        presenter.loadCommentReplies(comment.comment_id, page, comment.lastReplyId) { reply: CommentReply ->
            commentList.addReplies(reply, comment, adapter, position)
        }
    }

    /**
     * REPLY and THUMB act only on a comment. DELETE needs a login, deletes the comment when one is
     * given and otherwise the reply, and a deleted reply's row is removed from data, which must
     * then be the CommentDetailAdapter.
     */
    override fun <T> onMenuAction(data: T, menuInfo: MenuInfo, comment: Comment?, reply: CommentReplyList?, parentPosition: Int) {
        when (menuInfo.type) {
            MenuType.REPLY -> comment?.run { commentList.writeReply(comment_id, user_id, nickname, parentPosition) }
            MenuType.THUMB -> comment?.run { commentList.likeComment(comment_id, parentPosition) }
            MenuType.DELETE -> if (Utils.checkLogin(context)) {
                comment?.run { presenter.deleteComment(comment_id, parentPosition) }
                    ?: reply?.run { presenter.deleteCommentReply(reply_id) { (data as CommentDetailAdapter).remove(parentPosition) } }
            }
            else -> {}
        }
    }

    /**
     * Loading and the remaining view methods have nothing to show in this sheet.
     */
    override fun showLoading() {}
    override fun hideLoading() {}
    override fun onFinish() {}
    override fun showCollectState(baseNewsResp: BaseNewsResp) {}
    override fun showFollowResult(followResp: BaseNewsResp) {}
    override fun setShareCount(update_state: Int) {}
    override fun showUserInfo(newsCollectStateResp: UserInfo) {}
    override fun showVoteResult(voteResp: BaseNewsResp) {}
}
