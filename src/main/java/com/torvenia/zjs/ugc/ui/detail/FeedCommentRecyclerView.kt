/*
 * A RecyclerView that shows one feed's comments in pages but does no network work itself. The host
 * supplies loadMore to fetch a page and sendComment to post a comment, then passes the results
 * back through bindCommentResp and onSendCommentResp. The view keeps its own comments list, which
 * starts with a header item followed by data items, and each refresh hands the adapter a copy of
 * it. Comments and replies are typed into one shared SendMsgDialog, which opens only after login
 * and phone-binding checks pass on the host Activity.
 */
package com.torvenia.zjs.ugc.ui.detail

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvenia.common.component.view.skincompat.widget.SkinCompatRecyclerView
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ugc.model.bean.CommentReq
import com.torvenia.zjs.ugc.model.bean.FeedComment
import com.torvenia.zjs.ugc.model.bean.FeedCommentResp
import com.torvenia.zjs.ugc.ui.adapter.FeedCommentAdapter
import com.torvenia.zjs.ugc.ui.homepage.PersonalPageActivity
import com.torvenia.zjs.ui.view.LoadMoreFooter
import com.torvenia.zjs.ui.view.Sneaker
import com.torvenia.zjs.ui.view.customDialog.SendMsgDialog
import com.torvenia.zjs.utils.ContextExt
import com.torvenia.zjs.utils.Utils
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import org.jetbrains.anko.matchParent

/**
 * 傻瓜组件——评论RecyclerView
 */
class FeedCommentRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : SkinCompatRecyclerView(context, attrs, defStyleAttr) {

    // 评论spot或feed的id
    var feedId: String? = null
    // Load more callback
    var loadMore: ((pageNum: Int, pageSize: Int) -> Unit)? = null
    // Send comment callback
    var sendComment: ((comment: CommentReq) -> Unit)? = null

    /**
     * pageNum is raised before loadMore is invoked, so the host receives the page being requested
     * (2 after the first page). Nothing here resets it, so appendComments clears the old list only
     * when a caller sets it back to 1.
     */
    var pageNum = 1
    /**
     * Also decides the end of paging: a page that returns fewer records than this sets noMoreData.
     */
    var pageSize = ConstanceValue.pageSize
    // 没有更多评论了
    private var noMoreData: Boolean = false
    // 全部评论数据
    private var comments: ArrayList<FeedComment> = arrayListOf()
    private val adapterLazy = lazy { FeedCommentAdapter(arrayListOf()) }
    val adapter by adapterLazy
    private val itemDecorationLazy = lazy {
        PinnedHeaderItemDecoration.Builder(FeedComment.TYPE_HEADER)
                .enableDivider(false)
                .disableHeaderClick(false)
                .create()
    }
    private val itemDecoration by itemDecorationLazy
    // enable itemDecoration
    private var itemDecorationEnabled = false
    // enable loadMore
    private var loadMoreEnabled = true
    // 发送评论的dialog
    private val sendMsgDialogLazy = lazy {
        SendMsgDialog(context, R.style.dialogStyle_SoftInput).apply {
            setMaxLength(50)
            // Dismissing the dialog clears the typed text and shows a pending Sneaker message
            // once, then drops the flag so the message is not repeated.
            setOnDismissListener {
                content = ""
                if (needSneaker) {
                    Sneaker.with(context).show(sneakerText, sneakerDuration)
                    needSneaker = false
                }
            }
        }
    }
    private val sendMsgDialog by sendMsgDialogLazy

    // 显示empty view
    private var emptyViewEnabled = false
    // 空白页的位置
    private var emptyViewGravity = Gravity.CENTER

    // 上次发送的评论
    private var lastSentText: String = ""


    /**
     * Runs from init, so every flag it reads still holds its declared default; changing those
     * flags later does not change this setup.
     */
    private fun setupView() {
        layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        layoutManager = LinearLayoutManager(context)
        if (itemDecorationEnabled) {
            addItemDecoration(itemDecoration)
        }
        adapter.apply {
            setPreLoadNumber(ConstanceValue.pageSizeSmall)
            setEnableLoadMore(loadMoreEnabled)
            this@FeedCommentRecyclerView.setAdapter(this)
            setLoadMoreView(LoadMoreFooter())
            if (emptyViewEnabled) {
                setEmptyView(ContextExt.inflateEmptyView(this@FeedCommentRecyclerView.context,
                        R.drawable.bg_comments,
                        R.string.no_any_comment, emptyViewGravity))
            }
        }
        if (itemDecorationEnabled) {
            // The offset is taken once here, so header views added afterwards through addHeader
            // are not counted.
            itemDecoration.dataPositionOffset = adapter.headerLayoutCount
        }
    }

    private var needSneaker = false
    private var sneakerText: String = ""
    private var sneakerDuration: Int = 0

    init {
        setupView()
        bindListeners()
    }

    // 宿主Activity，找不到时使用view自身的context
    val contextAct: Context by lazy(LazyThreadSafetyMode.NONE) {
        // Walks the ContextWrapper chain to find the Activity, falling back to the view's own
        // context when none is found.
        findActivity(super.getContext()) ?: super.getContext()
    }

    private fun bindListeners() {
        //设置加载更多的监听
        adapter.setOnLoadMoreListener({
            // Once the last page has arrived, the footer is ended in a posted call instead of
            // asking the host for more.
            if (noMoreData) {
                post {
                    adapter.loadMoreEnd();
                }
            } else {
                pageNum++
                loadMore?.invoke(pageNum, pageSize)
            }
        }, this)

        adapter.setOnItemClickListener { _, _, position ->
            val comment = adapter.data[position] as FeedComment
            // Header rows go through the same click listener, so only TYPE_DATA rows open the
            // reply dialog.
            if (comment.commentItemType == FeedComment.TYPE_DATA) {
                showReplyDialog(comment)
            }
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            val comment = adapter.data[position] as FeedComment
            when (view.id) {
                R.id.user_face_img -> {
                    PersonalPageActivity.startPersonalPageActivity(context, comment.userId.toString())
                }
            }
        }

    }

    fun showCommentDialog() {
        contextAct.let {
            // let is inline, so this return leaves showCommentDialog itself.
            if (!Utils.checkLogin(contextAct as Activity) || !Utils.checkBindPhone(contextAct as Activity)) {
                return
            }
            sendMsgDialog.apply {
                show()
                refreshHint()
                moveCursorToEnd()
                setOnClickSendListener(object : SendMsgDialog.OnClickSendListener {
                    override fun onSendClick() {
                        // Text identical to the last sent comment is ignored, so pressing send
                        // twice with the same words posts once. lastSentText is never cleared, and
                        // replies neither check nor update it.
                        if (!this@apply.content.isNullOrEmpty() && content != lastSentText) {
                            lastSentText = this@apply.content
                            sendComment?.invoke(CommentReq.createCommdent(content, feedId ?: ""))
                        }
                    }
                })
            }
        }
    }

    private fun showReplyDialog(comment: FeedComment) {
        contextAct.let {
            if (!Utils.checkLogin(contextAct as Activity) || !Utils.checkBindPhone(contextAct as Activity)) {
                return
            }
            sendMsgDialog.apply {
                show()
                // set hint first
                setReplyHint(comment.userNickname)
                // clear old reply content
                content = ""
                // 设置发送评论的响应
                setOnClickSendListener(object : SendMsgDialog.OnClickSendListener {
                    override fun onSendClick() {
                        if (!this@apply.content.isNullOrEmpty()) {
                            // The reply carries the target comment's id, user id and nickname
                            // (empty when the nickname is null), along with the typed content and
                            // the feed id.
                            sendComment?.invoke(CommentReq(comment.id, comment.userId, comment.userNickname ?: "",
                                    content, feedId ?: "", 2))
                        }
                    }
                })
            }
        }
    }

    /** 发送评论成功*/
    fun onSendCommentResp(resp: FeedComment, callback: (() -> Unit)?) {
        // Dismissing also runs the dialog's dismiss listener. The callback waits 100 ms after the
        // list has been rebuilt.
        sendMsgDialog.dismiss()
        addComment(resp)
        postDelayed({
            callback?.invoke()
        }, 100)
    }

    fun bindCommentResp(feedCommentResp: FeedCommentResp) {
        adapter.commentCount = feedCommentResp.total
        val records = feedCommentResp.records
        // 没有更多评论
        noMoreData = records == null || records.size < pageSize
        // The first page is not a load-more request, so only later pages complete the footer.
        if (pageNum != 1) adapter.loadMoreComplete()
        // 添加评论
        appendComments(records)
        //  刷新评论
        refreshComments()
    }

    fun refreshComments() {
        //  刷新评论
        val newComments = ArrayList<FeedComment>()
        newComments.addAll(comments)
        // The adapter gets a separate copy, so changes to comments reach the screen only on the
        // next refresh.
        adapter.setNewData(newComments)
    }

    //分页追加评论
    private fun appendComments(newComments: List<FeedComment>?) {
        // An empty page returns early, before the page-1 clear, so a reload that finds no comments
        // keeps the old ones.
        if (newComments.isNullOrEmpty()) return
        if (pageNum == 1) {
            comments.clear()
        }
        comments.addAll(newComments)
        insertHeaderIfNeeded()
    }

    private fun insertHeaderIfNeeded() {
        // 数据添加头部
        if (comments.isNotEmpty() && comments[0].itemType == FeedComment.TYPE_DATA) {
            // The header is a blank FeedComment that is marked only by its type.
            val headerComment = FeedComment()
            headerComment.commentItemType = FeedComment.TYPE_HEADER
            // 插入头部
            comments.add(0, headerComment)
        }
    }

    fun addHeader(view: View) {
        adapter.addHeaderView(view)
    }

    fun addComment(comment: FeedComment) {
        //当前总评论数+1
        adapter.commentCount = adapter.commentCount + 1
        // 数据添加头部
        if (comments.isNotEmpty()) {
            // Keeps the newest comment directly below the header: after a header it goes in at
            // index 1, and before a data item it goes in at 0, with a header added above it. Any
            // other itemType leaves the list unchanged, although the count has already risen.
            when (comments[0].itemType) {
                FeedComment.TYPE_DATA -> {
                    // 直接插入头部
                    comments.add(0, comment)
                    insertHeaderIfNeeded()
                }

                FeedComment.TYPE_HEADER -> {
                    // 插入第二个位置
                    comments.add(1, comment)
                }
            }
        } else {
            // 无头部，直接插入头部
            comments.add(0, comment)
            insertHeaderIfNeeded()
        }

        refreshComments()
    }

    // 沿ContextWrapper链查找Activity
    private fun findActivity(context: Context?): Context? {
        // Recurses through baseContext until it reaches an Activity or a context that is not a
        // wrapper.
        return when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }
}
