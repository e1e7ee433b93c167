/*
 * Shows a paged comment list whose hot comments come before normal ones, with an optional header
 * item that carries the comment count, and routes every load, send, like and menu action to an
 * ICommentEvent set by the host. The host answers each onLoadComments call with setCommentList or
 * onLoadFailed. setComments sorts each page into hotComments and normalComments,
 * ensureHeaderComment puts the count item in front, and mergeAndSetData hands the joined list to
 * the adapter. Callers index comments by position in adapter.data, and every notify call adds
 * headerLayoutCount to turn that into an adapter position. Pull-to-refresh comes from an
 * XRefreshView that is looked up in the host Activity once the view is attached.
 */
package com.torvenia.zjs.ui.view.commentview

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.component.view.skincompat.widget.SkinCompatRecyclerView
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.dp2px
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter
import com.torvenia.zjs.ui.view.LoadMoreFooter
import com.torvenia.zjs.ui.view.Sneaker
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ui.view.customDialog.SendMsgDialog
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.Utils
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import org.jetbrains.anko.matchParent

class CommentRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatRecyclerView(context, attrs, defStyleAttr) {

    /**
     * Backing lists that mergeAndSetData concatenates, hot first; the adapter's data is rebuilt
     * from them, so edits made only to the adapter are lost on the next merge.
     */
    private val hotComments = arrayListOf<Comment>()
    private val normalComments = arrayListOf<Comment>()
    /**
     * Lazy, so that it is first built in setupRecyclerView, after init has read any custom header
     * or comment layouts from the attributes.
     */
    val adapter: CommentAdapter by lazy {
        CommentAdapter(ArrayList<Comment>(), headerLayoutRes, commentLayoutRes)
    }
    private var refreshView: XRefreshView? = null
    /**
     * Page requested most recently; load-more raises it before asking, and onLoadFailed lowers it
     * again.
     */
    var pageNum = 1
    var pageSize = ConstanceValue.pageSize
    private var commentEvent: ICommentEvent? = null
    /**
     * Text of the last submitted comment; sending the same text again is ignored.
     */
    private var lastCommentText = ""
    private var lastReplyText = ""
    /**
     * Set by setCommentList when a page comes back short; the load-more listener then ends loading
     * instead of asking for another page.
     */
    private var noMoreData = false
    private var showItemDecoration = false
    private var pullRefreshEnabled = false
    private var enableLoadMore = true
    private var noHeaderMode = false
    private var showEmptyView = false
    private var emptyGravity = Gravity.CENTER
    private var refreshViewId = 0
    private var headerLayoutRes = R.layout.item_comment_detail_pinned_header
    private var commentLayoutRes = R.layout.item_comment
    private var secondCommentLayoutRes = R.layout.item_comment_second
    private var dividerLayoutRes = R.layout.item_comment_divider
    /**
     * Besides storing the count, rewrites the header item's text when data[0] is a header
     * (itemType 1, headerType 1) and redraws it at adapter position headerLayoutCount. The initial
     * 0 is assigned directly and does not run this setter.
     */
    var commentCount = 0
        set(value) {
            field = value
            if (noHeaderMode) {
                return
            }
            if (adapter.data.isNotEmpty()) {
                val comment = adapter.data[0]
                if (1 == comment.itemType && comment.headerType == 1) {
                    comment.content = value.toString()
                    adapter.notifyItemChanged(adapter.headerLayoutCount)
                }
            }
        }
    /**
     * Counts the header item too when ensureHeaderComment has put it into the hot list, so 3 hot
     * comments plus a header give 4.
     */
    val hotsCount: Int
        get() = hotComments.size

    private val itemDecoration: PinnedHeaderItemDecoration by lazy {
        // Pins items of view type 1, the itemType that ensureHeaderComment gives to the count
        // header.
        PinnedHeaderItemDecoration.Builder(1)
            .enableDivider(false).disableHeaderClick(false).create()
    }

    /**
     * A single dialog is shared by comments and replies. When it is dismissed, its text is cleared
     * and any tip that showTip held back while it was open is shown.
     */
    private val sendMsgDialog: SendMsgDialog by lazy {
        SendMsgDialog(context, R.style.dialogStyle_SoftInput)
            .also { dialog ->
                dialog.setOnDismissListener {
                    dialog.setContent("")
                    if (pendingTip) {
                        Sneaker.with(context).show(pendingTipText, pendingTipPoints)
                        pendingTip = false
                    }
                }
            }
    }
    /**
     * Follows ContextWrapper bases up to the Activity, because Utils checks and findViewById need
     * one; falls back to the view's own context if no Activity is found.
     */
    val contextAct: Context by lazy(LazyThreadSafetyMode.NONE) {
        findActivityContext(super.getContext()) ?: super.getContext()
    }
    /**
     * Tip held back by showTip while the dialog is open, then shown on dismiss.
     */
    private var pendingTip = false
    private var pendingTipText = ""
    private var pendingTipPoints = 0

    init {
        // Indices into R.styleable.CommentRecyclerView
        context.obtainStyledAttributes(attrs, R.styleable.CommentRecyclerView).run {
            refreshViewId = getResourceId(11, 0)

            // Pull-to-refresh can only be turned on when a refresh view id is given.
            if (refreshViewId != 0) {
                pullRefreshEnabled = getBoolean(5, false)
            }

            enableLoadMore = getBoolean(4, true)

            pageSize = getInt(10, ConstanceValue.pageSize)

            showItemDecoration = getBoolean(2, false)

            noHeaderMode = getBoolean(6, false)

            showEmptyView = getBoolean(3, false)
            if (showEmptyView) {
                emptyGravity = when (getInt(0, 0)) {
                    1 -> Gravity.TOP
                    else -> Gravity.CENTER
                }
            }

            headerLayoutRes = getResourceId(1, headerLayoutRes)
            commentLayoutRes = getResourceId(8, commentLayoutRes)
            secondCommentLayoutRes = getResourceId(9, secondCommentLayoutRes)
            dividerLayoutRes = getResourceId(7, dividerLayoutRes)

            recycle()
        }

        // Must run after the attributes are read, since the flags and layout ids above decide how
        // the adapter is built and decorated.
        setupRecyclerView()
        initListeners()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Binding waits for attachment because the refresh view is looked up through the
        // Activity's hierarchy; the null check makes it bind only once.
        if (refreshViewId != 0 && refreshView == null)
            bindRefreshView()
    }

    fun setCommentEvent(event: ICommentEvent) {
        this.commentEvent = event
        // The adapter needs the same handler for the callbacks it raises itself.
        adapter.setCommentEvent(event)
    }

    /**
     * 打开评论弹窗，过滤事件并回调
     */
    fun writeComment() {
        if (!Utils.checkLogin(contextAct as Activity)) return
        if (!Utils.checkBindPhone(contextAct as Activity)) return

        // The send listener is replaced on each open, so a send always goes to a comment after
        // writeReply has used the same dialog. The dialog's text is not cleared here.
        sendMsgDialog.also { dialog ->
            dialog.show()
            dialog.refreshHint()
            dialog.moveCursorToEnd()
            dialog.setOnClickSendListener(object : SendMsgDialog.OnClickSendListener {
                override fun onSendClick() {
                    dialog.getContent()?.let {
                        // Empty text and text equal to the last submission are dropped, so
                        // pressing send twice does not post twice.
                        if (it.isNotEmpty() && it != lastCommentText) {
                            lastCommentText = it
                            commentEvent?.onCommentSubmit(lastCommentText)
                        }
                    }
                }
            })
        }
    }

    fun resetThumb(index: Int) {
        // Payload 0 asks for a partial rebind of the item instead of a full redraw.
        adapter.notifyItemChanged(index + adapter.headerLayoutCount, 0)
    }

    fun refreshItemPayload(index: Int) = resetThumb(index)

    fun setupRecyclerView() {
        layoutParams =
            ViewGroup.LayoutParams(matchParent, matchParent)
        layoutManager = LinearLayoutManager(context)
        if (showItemDecoration) {
            addItemDecoration(itemDecoration)
        }
        adapter.apply {
            setPreLoadNumber(ConstanceValue.pageSizeSmall)
            setEnableLoadMore(enableLoadMore)
            // Inside apply, this is the adapter; the call attaches it to this RecyclerView.
            setAdapter(this)
            setLoadMoreView(LoadMoreFooter())
            if (showEmptyView) {
                setEmptyView(TextView(context).also {
                    it.setText(R.string.text_empty_comment_msg)
                    it.setTextColor(resources.getColor(R.color.text_hint))
                    it.layoutParams =
                        ViewGroup.LayoutParams(matchParent, matchParent)
                    it.setPadding(0, 0, 0, context.dp2px(50))
                    it.textSize = 12f
                    it.gravity = emptyGravity
                })
            }
        }
        // Pinned-header positions must skip the adapter's header views, so the offset follows
        // headerLayoutCount; addHeaderView updates it again.
        if (showItemDecoration) {
            itemDecoration.dataPositionOffset = adapter.headerLayoutCount
        }
    }

    fun bindRefreshView() {
        if (contextAct is Activity) {
            (contextAct as Activity?)?.findViewById<XRefreshView>(refreshViewId)?.let {
                refreshView = it
            }
            refreshView?.run {
                setPinnedTime(300)
                setMoveFootWhenDisablePullLoadMore(false)
                setPullRefreshEnable(pullRefreshEnabled)
                // Pull-up loading is turned off here because paging comes from the adapter's
                // load-more footer.
                setPullLoadEnable(false)
                if (pullRefreshEnabled) {
                    setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                        override fun onRefresh(isPullDown: Boolean) {
                            // A refresh always asks for page 1 again and clears the end-of-data
                            // flag.
                            resetPaging()
                            commentEvent?.onLoadComments(pageNum, pageSize)
                        }
                    })
                }
            }
        }
    }

    fun scrollToContentTop() {
        (layoutManager as LinearLayoutManager).let {
            val lastVisiblePos = it.findLastVisibleItemPosition()
            // When the list is scrolled past its first two positions, it jumps back to the top.
            if (lastVisiblePos != 0 && lastVisiblePos != 1) {
                scrollToPosition(0)
            } else {
                if (adapter.data.size == 0) {
                    // 没有数据的情况
                    val firstView = getChildAt(0)
                    // With no comments, it scrolls by the first child's bottom, moving that child
                    // out of view.
                    scrollBy(0, firstView.bottom)
                } else {
                    // With data, it scrolls to headerLayoutCount + 1. For example, with one header
                    // view, that is adapter position 2, the item after data[0].
                    scrollToPosition(adapter.headerLayoutCount + 1)
                }
            }
        }
    }

    fun onLoadFailed() {
        if (pageNum == 1) {
            finishRefresh(false)
        } else {
            // Load-more raised pageNum before asking, so a failed page 3 leaves pageNum at 2 and
            // the next load-more asks for page 3 again.
            pageNum--
            adapter.loadMoreFail()
        }
    }

    fun finishRefresh(success: Boolean) {
        // Posted so that stopping runs on the view's message queue, after the current work.
        refreshView?.post {
            refreshView?.stopRefresh(success)
        }
    }

    fun stopRefreshing() {
        refreshView?.post {
            refreshView?.stopRefresh()
        }
    }

    fun mergeAndSetData() {
        val datas: ArrayList<Comment> = arrayListOf()
        if (hotComments.size > 0) {
            datas.addAll(hotComments)
        }
        datas.addAll(normalComments)
        adapter.setNewData(datas)
    }

    /**
     * Clears the list at once; the hot and normal lists stay until the next page 1 clears them in
     * setComments.
     */
    fun resetComments() {
        resetPaging()
        adapter.setNewData(arrayListOf())
    }

    fun resetPaging() {
        pageNum = 1
        noMoreData = false
    }

    fun initListeners() {
        if (enableLoadMore) {
            adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                // loadMoreEnd is posted to run after the callback rather than inside it.
                if (noMoreData) {
                    post {
                        adapter.loadMoreEnd()
                    }
                } else {
                    pageNum++
                    commentEvent?.onLoadComments(pageNum, pageSize)
                }
            }, this@CommentRecyclerView)
        }

        // position is an index into adapter.data; getViewByPosition needs headerLayoutCount added
        // to it.
        adapter.setOnItemChildClickListener { _, view, position ->
            val comment = adapter.data[position]
            when (view.id) {
                R.id.img_zan -> likeComment(comment.comment_id, position)
                R.id.tv_reply -> writeReply(
                    comment.comment_id,
                    comment.user_id,
                    comment.nickname,
                    position
                )
                R.id.tv_reply_count -> {
                    (adapter.getViewByPosition(
                        adapter.headerLayoutCount + position,
                        R.id.rv_pre_reply
                    ) as? RecyclerView)?.run {
                        val commentAdapter = this.adapter as CommentDetailAdapter
                        when (comment.commentBottomStatus) {
                            // Status 0 starts the reply paging again at page 1 and status 1 goes
                            // on from the stored page. Post-increment passes the current page and
                            // leaves comment.pageNum one higher, for example 1 sent and 2 stored,
                            // which addReplies checks.
                            0, 1 -> {
                                if (comment.commentBottomStatus == 0)
                                    comment.pageNum = 1
                                commentEvent?.onLoadReplies(
                                    comment, position,
                                    comment.pageNum++,
                                    commentAdapter
                                )
                            }
                            // Status 2 empties the loaded replies and resets paging, so the next
                            // tap starts again at page 1.
                            2 -> {
                                comment.pageNum = 1
                                comment.reply_list_new?.run {
                                    clear()
                                    refreshItem(position)
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
        adapter.setPopupMenuClickListener(object : PopupMenuClickListener {
            override fun onMenuClick(menu: MenuInfo, comment: Comment, index: Int) {
                commentEvent?.onMenuAction(adapter, menu, comment, null, index)
            }
        })
    }

    fun removeComment(commentIndex: Int) {
        // An index past the end is ignored.
        if (commentIndex >= adapter.data.size)
            return
        val comment = adapter.data[commentIndex]
        // isHot decides which backing list holds the comment, so the next merge does not bring it
        // back.
        if (comment.isHot()) {
            hotComments.remove(comment)
        } else {
            normalComments.remove(comment)
        }
        adapter.remove(commentIndex)
        // Goes through the commentCount setter, which also updates the header's count.
        commentCount--
    }

    fun updateLikeStatus(approveResp: BaseNewsResp, index: Int) {
        // The response decides the new state. Liking a comment with 4 likes gives 5, and unliking
        // gives 3; payload 1 rebinds only part of the item.
        if (approveResp.isThumbUp()) {
            adapter.data[index].comment_is_like = 1
            adapter.data[index].comment_like_count++
        } else {
            adapter.data[index].comment_is_like = 0
            adapter.data[index].comment_like_count--
        }
        adapter.notifyItemChanged(index + adapter.headerLayoutCount, 1)
    }

    fun updateLikeState(comment_is_like: Int, index: Int) {
        // Does nothing when the state already matches, so repeated calls with the same value do
        // not change the count twice. For example, count 5 and state 0, called with 1, give 6
        // once.
        if (comment_is_like != adapter.data[index].comment_is_like) {
            adapter.data[index].comment_is_like = comment_is_like
            if (comment_is_like == 1) {
                adapter.data[index].comment_like_count++
            } else {
                adapter.data[index].comment_like_count--
            }
            adapter.notifyItemChanged(
                index + adapter.headerLayoutCount,
                "thumb"
            )
        }
    }

    /**
     * Shows a loaded page of replies under the comment at index. The tap that asked for page 1 has
     * already moved comment.pageNum on to 2; an empty later page ends the count at what is loaded.
     */
    fun addReplies(reply: CommentReply, comment: Comment, detailAdapter: CommentDetailAdapter, index: Int) {
        // pageNum 2 means page 1 has just loaded: the list is created if needed, filled and set as
        // the detail adapter's data.
        if (comment.pageNum == 2) {
            if (comment.reply_list_new == null) comment.reply_list_new = ArrayList()
            reply.pageData?.let { comment.reply_list_new.addAll(it) }
            detailAdapter.setNewData(comment.reply_list_new)
        } else if (reply.pageData.isNullOrEmpty()) {
            // An empty later page sets reply_count to the number already loaded, so the count
            // shown matches what was loaded.
            comment.reply_count = comment.reply_list_new.size
        } else {
            detailAdapter.addData(reply.pageData!!)
        }
        refreshItem(index)
    }

    fun refreshItem(index: Int) {
        adapter.notifyItemChanged(index + adapter.headerLayoutCount)
    }

    fun onSendCommentResp(
        commentResp: CommentResp,
        commentText: String,
        successCallback: (() -> Unit)?
    ) {
        // The dialog is closed first so that its dismiss listener clears the text and shows any
        // held tip.
        sendMsgDialog.dismiss()
        val justNow = context.getString(R.string.just)
        val newComment = createComment(commentResp, commentText, justNow)
        addNewComment(newComment)
        // The callback runs 100 ms later, after the new list has been set.
        postDelayed({ successCallback?.invoke() }, 100)
    }

    fun addHeaderView(view: View) {
        adapter.addHeaderView(view)
        if (showItemDecoration) {
            itemDecoration.dataPositionOffset = adapter.headerLayoutCount
        }
    }

    fun setCommentList(commentList: CommentList?) {
        val list = commentList?.pageData
        // A short page marks the end. With pageSize 20, a page of 13 sets noMoreData, and the next
        // load-more only calls loadMoreEnd.
        noMoreData = list == null || list.size < pageSize
        if (pageNum == 1) {
            finishRefresh(true)
        } else {
            adapter.loadMoreComplete()
        }
        list?.let {
            setComments(it)
            mergeAndSetData()
        }
        // Set after the merge so the setter can write the count into a header item that is now in
        // adapter.data; a null response gives 0.
        commentCount = commentList?.comment_count ?: 0
    }

    fun clearAdapterData() {
        adapter.setNewData(null)
    }

    fun setComments(comments: List<Comment>) {
        // An empty page leaves the existing lists as they are.
        if (comments.isEmpty()) return
        if (pageNum == 1) {
            hotComments.clear()
            normalComments.clear()
            splitComments(comments)
        } else {
            // A later page that starts with a hot comment is sorted item by item; otherwise all of
            // it is appended to normalComments.
            if (comments[0].isHot()) {
                splitComments(comments)
            } else {
                normalComments.addAll(comments)
            }
        }
        ensureHeaderComment()
    }

    fun splitComments(comments: List<Comment>) {
        for (comment in comments) {
            if (comment.isHot()) {
                hotComments.add(comment)
            } else {
                normalComments.add(comment)
            }
        }
    }

    fun ensureHeaderComment() {
        if (noHeaderMode) return
        // The count header goes at the front of whichever list comes first in the merge: hot if
        // there are any hot comments, else normal. It is skipped when that list already starts
        // with one.
        if (hotComments.isNotEmpty()) {
            if (hotComments[0].itemType == 1) return
            val header = Comment()
            header.itemType = 1
            header.content = commentCount.toString()
            hotComments.add(0, header)
        } else if (normalComments.isNotEmpty()) {
            if (normalComments[0].itemType == 1) return
            val header = Comment()
            header.itemType = 1
            header.content = commentCount.toString()
            normalComments.add(0, header)
        }
    }

    fun addNewComment(comment: Comment) {
        // 将新评论插入普通评论第一条
        if (normalComments.isEmpty() || normalComments[0].itemType == 2) {
            normalComments.add(0, comment)
            ensureHeaderComment()
        } else if (normalComments[0].itemType == 1) {
            normalComments.add(1, comment)
        }
        mergeAndSetData()
        // Increments through the setter, so the header shows the new total.
        commentCount++
    }

    /**
     * Unwraps base contexts recursively until an Activity is found; returns null when the chain
     * ends without one.
     */
    fun findActivityContext(context: Context): Context? {
        return when (context) {
            is Activity -> context
            is ContextWrapper -> findActivityContext(context.baseContext)
            else -> null
        }
    }

    fun likeComment(comment_id: String, index: Int) {
        // If the user is not logged in, the item is rebound with payload 0 so the like button is
        // redrawn, and no like is sent.
        if (!Utils.checkLogin(contextAct as Activity)) {
            adapter.notifyItemChanged(
                index + adapter.headerLayoutCount,
                0
            )
            return
        }
        commentEvent?.onCommentLike(comment_id, index)
    }

    fun onSendReplyResp(reply: ReplyResp, text: String, name: String, index: Int) {
        sendMsgDialog.dismiss()
        val justNow = context.getString(R.string.just)
        val newReply = createReply(reply, text, name, justNow)
        val replyCommentPosition = index
        // index is a data index. The new reply goes to the front of the comment's reply list, and
        // the "reply" payload rebinds that item.
        val replyComment = adapter.data[replyCommentPosition]
        if (replyComment.reply_list_new == null) {
            replyComment.reply_list_new = arrayListOf(newReply)
        } else {
            replyComment.reply_list_new?.add(0, newReply)
        }
        replyComment.reply_count++
        adapter.notifyItemChanged(
            replyCommentPosition + adapter.headerLayoutCount,
            "reply"
        )
    }

    fun showTip(text: String, points: Int) {
        // A tip is not shown while the dialog is open; it is stored and shown when the dialog is
        // dismissed.
        if (sendMsgDialog.isShowing) {
            pendingTip = true
            pendingTipText = text
            pendingTipPoints = points
        } else {
            Sneaker.with(context).show(text, points)
        }
    }

    fun writeReply(comment_id: String, userId: String, nickname: String, index: Int) {
        if (!Utils.checkLogin(contextAct as Activity)) return
        if (!Utils.checkBindPhone(contextAct as Activity)) return
        // Replying to one's own comment only shows a toast.
        if (ZJSApplication.getInstance().userInfo.user_id == userId) {
            ToastUtils.showToast(context.getString(R.string.comment_tips))
            return
        }

        sendMsgDialog.also { dialog ->
            dialog.show()
            dialog.setReplyHint(nickname)
            // The text is cleared on each open, unlike writeComment, and the hint names the person
            // being replied to.
            dialog.setContent("")
            dialog.setOnClickSendListener(object : SendMsgDialog.OnClickSendListener {
                override fun onSendClick() {
                    dialog.getContent()?.let {
                        // lastReplyText is shared by all comments, so sending the same text as the
                        // previous reply is ignored even when it goes to another comment.
                        if (it.isNotEmpty() && it != lastReplyText) {
                            lastReplyText = it
                            commentEvent?.onReplySubmit(comment_id, userId, nickname, lastReplyText, index)
                        }
                    }
                }
            })
        }
    }
}
