/*
 * Shows the comment list for one live news item and relays the user's actions on it to a
 * LiveNewsPresenter. The news id comes from the fragment arguments and is passed with every load,
 * submit and like request. Results come back through the ILiveNewsView methods and are handed to
 * the CommentRecyclerView in the layout, whose own events return here through ICommentEvent. A
 * local commentCount is taken from the first page's total and then adjusted on add and delete, and
 * the host, cast to VideoLiveNewsActivity, is told the new value. Every view lookup goes through
 * requireView, so these callbacks must only run while the fragment's view exists.
 */
package com.torvenia.zjs.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.base.BaseMainMvpFragment
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentReplyList
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.presenter.LiveNewsPresenter
import com.torvenia.zjs.ui.activity.ReportBottomActivity
import com.torvenia.zjs.ui.activity.VideoLiveNewsActivity
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ui.view.commentview.CommentRecyclerView
import com.torvenia.zjs.ui.view.commentview.ICommentEvent
import com.torvenia.zjs.ui.view.commentview.MenuInfo
import com.torvenia.zjs.ui.view.commentview.MenuType
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.copyToClipBoard
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.view.ILiveNewsView

class LiveCommentFragment : BaseMainMvpFragment<LiveNewsPresenter>(), ILiveNewsView, ICommentEvent {

    /**
     * Read from the arguments in initData and sent with every presenter call that needs the news
     * item; it stays null if newInstance was given null.
     */
    private var newsId: String? = null //详情id
    /**
     * Set from comment_count only when a non-empty first page arrives, raised by addComment and
     * showCommentResult, and lowered by onCommentDeleted; for example, a first page reporting 12
     * followed by one deletion reports 11.
     */
    private var commentCount = 0

    override fun lazyLoad() {
    }

    override fun initData() {
        // Throws if the fragment was built without arguments, so instances should come from
        // newInstance.
        newsId = arguments!!.getString(ConstanceValue.newsIdKey)
    }

    override fun createPresenter(): LiveNewsPresenter = LiveNewsPresenter(this)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View {
        // Inflated with no parent, so the root is not attached here and does not take layout
        // params from the container.
        return inflater.inflate(R.layout.fragment_live_comment, null as ViewGroup?)
    }

    override fun findViews(view: View) {
        // Registers this fragment as the list's event handler, so menu, like, reply and paging
        // actions call back into the methods below.
        view.findViewById<CommentRecyclerView>(R.id.comment_recycler_view).setCommentEvent(this)
        val xRefreshView = view.findViewById<XRefreshView>(R.id.xrefreshview)
        xRefreshView.setDefaultRefreshViewStyle(activity)
    }

    override fun loadData() {
    }

    override fun onFinish() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first page is requested only once the host activity is created and the view exists,
        // because loadFirstPage reads the page size from the list view.
        loadFirstPage()
    }

    /**
     * 点赞 处理
     */
    override fun updatePraise(approveResp: BaseNewsResp, position: Int) {
        val commentRecyclerView = requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view)
        commentRecyclerView.updateLikeStatus(approveResp, position)
    }

    /**
     * 首次加载评论列表
     */
    fun loadFirstPage() {
        val commentRecyclerView = requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view)
        // The page is fixed at 1 here; later pages are requested through onLoadComments.
        presenter!!.loadComments(newsId, 1, commentRecyclerView.pageSize)
    }

    override fun showComments(commentList: CommentList) {
        val commentRecyclerView = requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view)
        // Every page is handed to the list, but the total is copied only from a non-empty page
        // while the list's pageNum is 1, so a later page, for example page 2 reporting 30, leaves
        // commentCount unchanged.
        commentRecyclerView.setCommentList(commentList)
        //设置评论数量
        val pageData = commentList.pageData
        if (pageData != null) {
            if (pageData.size != 0) {
                if (requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view).pageNum == 1) {
                    commentCount = commentList.comment_count
                    // The cast throws a ClassCastException if the host is any other activity.
                    if (activity != null) (activity as VideoLiveNewsActivity).updateCommentCount(commentCount)
                }
            }
        }
    }

    /**
     * 评论已删除：移除该条，评论数减一
     */
    override fun onCommentDeleted(position: Int) {
        val commentRecyclerView = requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view)
        // Removes the row, lowers the count, then tells the host and the optional delete listener;
        // both the presenter's delete result and onActivityResult end here.
        commentRecyclerView.removeComment(position)
        commentCount--
        if (activity != null) (activity as VideoLiveNewsActivity).updateCommentCount(commentCount)
        listener?.onDeleteComment()
    }

    override fun setShareCount(commentCount: Int) {
        val commentRecyclerView = requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view)
        // Passes the given number straight to refreshItem, the same call other methods make with a
        // list position.
        commentRecyclerView.refreshItem(commentCount)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showEmpty() {
        val commentRecyclerView = requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view)
        // An empty result is reported to the list as a failed load.
        commentRecyclerView.onLoadFailed()
    }

    fun deleteComment(commentId: String, adapterPosition: Int) {
        // The presenter reports success through onCommentDeleted with the same adapter position.
        presenter!!.deleteComment(commentId, adapterPosition)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only result code 17 is handled; the extras default to 0 for the like state, -1 for the
        // position and false for the delete flag.
        if (resultCode == 17) {
            val isLike = data!!.getIntExtra("comment_is_like", 0)
            val position = data.getIntExtra(ConstanceValue.commentPositionKey, -1)
            val isDelete = data.getBooleanExtra("delete_comment", false)
            val commentRecyclerView = requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view)
            // The position must be below the item count and not -1 before the list is touched;
            // with 10 items a position of 10 is ignored, and a deletion returns before super is
            // called.
            if (position < commentRecyclerView.adapter!!.itemCount) {
                if (position != -1) {
                    if (isDelete) {
                        onCommentDeleted(position)
                        return
                    } else {
                        requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view).updateLikeState(isLike, position)
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Stores the news id under the key that initData reads back.
         */
        fun newInstance(newsId: String?) =
                LiveCommentFragment().apply {
                    arguments = Bundle().apply {
                        putString(ConstanceValue.newsIdKey, newsId)
                    }
                }
    }

    /**
     * 评论Item 事件监听方法
     */
    override fun <T> onMenuAction(o: T, menu: MenuInfo, comment: Comment?, commentReply: CommentReplyList?, adapterPosition: Int) {
        // A top-level comment and a reply are told apart by which of comment and commentReply is
        // non-null.
        when (menu.type) {
            MenuType.THUMB //点赞或取消
            -> if (comment != null) {
                // Likes are sent only for top-level comments; a THUMB action on a reply does
                // nothing.
                requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view).likeComment(comment.comment_id, adapterPosition)
            }
            MenuType.DELETE //删除
            -> {
                // Delete and report both stop here when checkLogin returns false.
                if (!Utils.checkLogin(activity)) return
                if (comment != null) deleteComment(comment.comment_id, adapterPosition) else if (commentReply != null) {
                    // For a reply, the source object is taken to be the CommentDetailAdapter that
                    // holds the replies; once the server confirms, the row is removed and the
                    // owning comment's reply_count is lowered.
                    val adapter = o as CommentDetailAdapter
                    presenter!!.deleteCommentReply(commentReply.reply_id) {
                        adapter.remove(adapterPosition)
                        adapter.comment.reply_count--
                        // 回复已全部删除时刷新所属评论
                        if (adapter.data.isEmpty()) {
                            requireView().findViewById<CommentRecyclerView>(R.id.ryc_comment_list)
                                    .refreshItem(requireView().findViewById<CommentRecyclerView>(R.id.ryc_comment_list).adapter!!.data.indexOf(adapter.comment))
                        }
                    }
                }
            }
            MenuType.REPORT //举报
            -> {
                if (!Utils.checkLogin(activity)) return
                // Report type 1 marks a comment and 2 marks a reply; toLong throws if an id is not
                // numeric.
                if (comment != null) ReportBottomActivity.startActivity(activity!!, 1, comment.comment_id.toLong()) else if (commentReply != null) ReportBottomActivity.startActivity(activity!!, 2, commentReply.reply_id.toLong())
            }
            MenuType.REPLY //回复
            -> if (comment != null)
                // The comment author's id and nickname become the reply target, and only top-level
                // comments can be replied to this way.
                requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view).writeReply(comment.comment_id, comment.user_id, comment.nickname, adapterPosition)
            MenuType.COPY //复制
            -> {
                if (comment != null) {
                    if (activity != null) {
                        activity!!.copyToClipBoard(comment.content)
                    }
                } else if (commentReply != null) {
                    if (activity != null) {
                        activity!!.copyToClipBoard(commentReply.content)
                    }
                }
                // The toast is shown even when neither a comment nor a reply was given and nothing
                // was copied.
                ToastUtils.showToast(activity?.getString(R.string.copy_tips))
            }
        }
    }

    /**
     * 加载评论回复列表
     */

    override fun onLoadReplies(comment: Comment, adapterPosition: Int, pageNum: Int, commentDetailAdapter: CommentDetailAdapter) {
        // Replies are paged by pageNum together with the comment's lastReplyId.
        presenter!!.loadCommentReplies(comment.comment_id,
                pageNum, comment.lastReplyId) { replyList ->
            if (pageNum == 1) {
                // On page 1 the comment's reply list is created if missing, the page is appended,
                // and the comment's accumulated list is handed to the adapter.
                if (comment.reply_list_new == null) comment.reply_list_new = ArrayList()
                if (replyList.pageData != null) {
                    comment.reply_list_new.addAll(replyList.pageData)
                    commentDetailAdapter.setNewData(comment.reply_list_new)
                }
            } else {
                // When a later page is empty or null, reply_count is reset to the number already
                // held; for example, a count of 8 with 5 loaded becomes 5. addData receives the
                // page data either way.
                if (replyList.pageData == null || replyList.pageData.isEmpty()) comment.reply_count = comment.reply_list_new.size
                commentDetailAdapter.addData(replyList.pageData)
            }
            // The comment's row is refreshed after either branch, so its reply display matches the
            // new state.
            requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view).refreshItem(adapterPosition)
        }
    }

    /**
     * 提交评论
     * @param replyContent
     */
    override fun onCommentSubmit(replyContent: String) {
        // The result returns through showCommentResult.
        presenter!!.submitComment(newsId, replyContent)
    }

    /**
     * 提交评论点赞
     * @param commentId 评论id
     * @param position 位置
     */
    override fun onCommentLike(commentId: String, position: Int) {
        // The result returns through updatePraise with the same position.
        presenter!!.approveComment(commentId, newsId, position)
    }

    /**
     * 显示评论回复信息
     */
    override fun showReply(replyResp: ReplyResp, content: String, replyName: String, position: Int) {
        requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view).onSendReplyResp(replyResp, content, replyName, position)
    }

    /**
     * 提交对评论回复
     * @param commentId 评论id
     * @param replyUserId 被回复者id
     * @param userName 评论或回复人名称
     * @param content 回复内容
     */
    override fun onReplySubmit(commentId: String, replyUserId: String, userName: String, content: String, position: Int) {
        // The result returns through showReply with the same position.
        presenter!!.submitCommentReply(commentId, replyUserId, userName, content, position, newsId)
    }

    /**
     * 提交评论后显示
     */
    override fun showCommentResult(commentResp: CommentResp, content: String) {
        // After the list inserts the new comment, the callback scrolls to the index equal to
        // hotsCount; the count is then raised, but the host is not told here.
        requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view).onSendCommentResp(commentResp, content) {
            requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view).scrollToPosition(requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view).hotsCount)
        }
        commentCount++
    }

    /**
     * 显示提示信息吐丝
     * @param typeStr 收藏 取消收藏等
     * @param points 积分
     */
    override fun showMessage(typeStr: String, points: Int) {
        requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view).showTip(typeStr, points)
    }

    /**
     * 翻页加载
     * @param page 页码
     * @param pageSize 页码大小
     */
    override fun onLoadComments(page: Int, pageSize: Int) {
        presenter!!.loadComments(newsId, page, pageSize)
    }

    //评论或回复后添加
    fun addComment(bean: Comment?) {
        // A null bean throws here, and the scroll to the top is posted 100 ms later instead of
        // being run inside this call.
        requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view)!!.addNewComment(bean!!)
        commentCount++
        if (activity != null) (activity as VideoLiveNewsActivity).updateCommentCount(commentCount)
        requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view).postDelayed({ requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view).scrollToPosition(0) }, 100)
    }

    override fun showVoteResult(approveResp: BaseNewsResp) {
    }

    override fun showUserInfo(userInfo: UserInfo) {
    }

    override fun showCollectState(collectionResp: BaseNewsResp) {
    }

    override fun showFollowResult(focusMPResp: BaseNewsResp) {
    }

    /**
     * Forwards to the list so that callers outside this fragment can end its refresh state.
     */
    fun stopRefreshing() {
        val commentRecyclerView = requireView().findViewById<CommentRecyclerView>(R.id.comment_recycler_view)
        commentRecyclerView.stopRefreshing()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Notified at the end of onCommentDeleted each time a comment is removed.
     */
    interface OnDeleteCommentListener {
        fun onDeleteComment()
    }

    /**
     * Optional; when it is null, deletions only update the list and the host.
     */
    private var listener: OnDeleteCommentListener? = null
    fun setOnDeleteCommentListener(listener: OnDeleteCommentListener?) {
        this.listener = listener
    }

    interface onCommentListener {
    }
}
