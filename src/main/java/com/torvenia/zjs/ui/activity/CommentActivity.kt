/*
 * Shows the comments for one news item and carries out the actions that the comment list raises.
 * onCreate reads the id from the "news_id" extra and makes the status bar transparent. initView
 * then registers this activity as the list's ICommentEvent handler and loads page 1. Comment
 * paging, new comments and replies go through CommentPresenter, and results come back through the
 * ICommentView methods. Deletes, likes and reply paging call Api.services directly, with an MD5
 * sign of the request fields, and push results into ryc_comment_list through observer callbacks.
 * Every one of these subscriptions is handed to presenter.addDisposable.
 */
package com.torvenia.zjs.ui.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator

import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.md5
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentReplyList
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.presenter.CommentPresenter
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter
import com.torvenia.zjs.ui.view.Sneaker
import com.torvenia.zjs.ui.view.commentview.ICommentEvent
import com.torvenia.zjs.ui.view.commentview.MenuInfo
import com.torvenia.zjs.ui.view.commentview.MenuType
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.copyToClipBoard
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.view.ICommentView

import kotlinx.android.synthetic.main.activity_comment.*

import org.jetbrains.anko.topPadding

class CommentActivity : BaseActivity<ICommentView, CommentPresenter>(), ICommentView, ICommentEvent {

    /**
     * Makes the same presenter request as loadPage, but with the page and page size the list asks
     * for.
     */
    override fun onLoadComments(page: Int, pageSize: Int) {
        presenter.obtainComments(newsId, page, pageSize)
    }

    /**
     * Stays -1 until onCreate reads the extra, and also stays -1 when the intent carries no
     * "news_id".
     */
    private var newsId = -1L

    /**
     * The tv_retry handler in initView hides layout_error again, shows the spinner and reloads
     * page 1.
     */
    override fun showCommentsFailed() {
        layout_error.visibility = View.VISIBLE
        ryc_comment_list.onLoadFailed()
    }

    override fun onReplySubmit(commentId: String, replyUserId: String, userName: String, content: String, position: Int) {
        presenter.sendReply(commentId, replyUserId, userName, content, position)
    }

    /**
     * Handles a menu choice for a top-level comment or a reply. comment takes precedence: the
     * reply branches below run only when comment is null. REPLY and THUMB act only on comments.
     */
    override fun <T> onMenuAction(source: T, menuInfo: MenuInfo, comment: Comment?, commentReply: CommentReplyList?, position: Int) {
        when (menuInfo.type) {
            MenuType.COPY -> {
                if (comment != null) {
                    copyToClipBoard(comment.content)
                } else {
                    if (commentReply != null) {
                        copyToClipBoard(commentReply.content)
                    }
                }
                // The toast shows even when both comment and commentReply are null and nothing was
                // copied.
                ToastUtils.showToast(getString(R.string.copy_tips))
            }
            MenuType.REPLY -> {
                if (comment != null) ryc_comment_list.writeReply(comment.comment_id, comment.user_id, comment.nickname, position)
            }
            MenuType.THUMB -> {
                if (comment != null) ryc_comment_list.likeComment(comment.comment_id, position)
            }
            MenuType.REPORT -> {
                // Reporting requires a login. Type 1 reports a comment by comment_id and type 2
                // reports a reply by reply_id. Because apply returns its non-null receiver, the
                // elvis branch runs only when comment is null.
                if (!Utils.checkLogin(this)) return

                comment?.apply {
                    ReportBottomActivity.startActivity(this@CommentActivity, 1, comment_id.toLong())
                } ?: commentReply?.apply {
                    ReportBottomActivity.startActivity(this@CommentActivity, 2, reply_id.toLong())
                }

            }
            MenuType.DELETE -> {

                if (!Utils.checkLogin(this@CommentActivity)) return

                // Top-level comments go through deleteComment. Replies are deleted here because
                // the result must update the reply adapter passed in as source. The cast to
                // CommentDetailAdapter throws ClassCastException for any other source type.
                comment?.also {
                    deleteComment(it.comment_id, position)
                } ?: commentReply?.also { reply ->
                    val adapter = source as CommentDetailAdapter
                    val replyId = reply.reply_id
                    val currentUserId = NewsUtils.getUserId()
                    val accessToken = ZJSApplication.getInstance().accessToken
                    val timestamp = Utils.currentTimestamp()
                    // The sign is the MD5 of replyId, user id, token, signKey and timestamp joined
                    // with no separator, in that order. For example, reply "7", user "42" and
                    // token "abc" start the string as "742abc", followed by the key and the
                    // timestamp.
                    val originalSign = "$replyId$currentUserId$accessToken${ConstanceValue.signKey}$timestamp"
                    this@CommentActivity.presenter.addDisposable(
                        Api.services.deleteReply(
                            replyId, if ("" == currentUserId) null else currentUserId, accessToken,
                            ConstanceValue.signKey, timestamp, originalSign.md5()
                        ).subscribeIoObserveMain().subscribeWith(
                            OnDeleteCommentReplyObserver()
                                .apply {
                                    // After the reply row is removed, the parent comment's
                                    // reply_count drops by one. When no replies remain, the parent
                                    // row in the main list is redrawn, found by indexOf on
                                    // adapter.comment.
                                    onSuccess = {
                                        adapter.remove(position)
                                        val item = adapter.comment
                                        item.reply_count -= 1
                                        if (adapter.data.isEmpty()) {
                                            (this@CommentActivity).ryc_comment_list.refreshItem((this@CommentActivity).ryc_comment_list.adapter.data.indexOf(item))
                                        }
                                    }
                                }
                        )
                    )

                }
            }
        }
    }

    /**
     * The presenter's callback hands resp to the list, whose own callback scrolls to position
     * hotsCount + 1. For example, 3 hot entries give position 4.
     */
    override fun onCommentSubmit(content: String) {
        presenter.sendCommentContent(newsId.toString(), content) { resp ->
            ryc_comment_list.onSendCommentResp(resp, content) {
                ryc_comment_list.scrollToPosition(ryc_comment_list.hotsCount + 1)
            }
        }
    }

    override fun createPresenter(): CommentPresenter = CommentPresenter(this)

    override fun showReplyAdded(replyResp: ReplyResp, content: String, replyName: String, position: Int) {
        ryc_comment_list.onSendReplyResp(replyResp, content, replyName, position)
    }

    override fun showError(msg: String) = ToastUtils.showToast(msg)

    override fun showMessage(typeStr: String, rewardPoint: Int) {
        Sneaker.with(this).show(typeStr, rewardPoint)
    }

    override fun getLayoutId(): Int = R.layout.activity_comment

    /**
     * Hands the page to the list, then fades out the loading overlay and its progress bar
     * together.
     */
    override fun showComments(commentList: CommentList?) {
        commentList?.apply { val count = comment_count }
        ryc_comment_list.setCommentList(commentList)
        val loadingLayout = this@CommentActivity.layout_loading
        val progressBar = this@CommentActivity.loading
        // The overlay fades over 200 ms and the progress bar over 100 ms. Both are set GONE only
        // when the longer overlay fade ends, so the already transparent bar is hidden together
        // with the overlay.
        val loadingAnim = ObjectAnimator.ofFloat(loadingLayout, View.ALPHA, 1f, 0f).apply {
            interpolator = AccelerateInterpolator()
            duration = 200
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    loadingLayout.visibility = View.GONE
                    progressBar.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
        val progressAnim = ObjectAnimator.ofFloat(progressBar, View.ALPHA, 1f, 0f).apply {
            interpolator = AccelerateInterpolator()
            duration = 100
        }

        loadingAnim.start()
        progressAnim.start()

    }

    /**
     * lazy defers reading ryc_comment_list.pageSize until the first loadPage call from initView,
     * after super.onCreate. An eager initializer would run during construction, before the layout
     * is set.
     */
    private val pageSize by lazy { ryc_comment_list.pageSize }
    /**
     * Request code whose results carry the like and delete state of one comment back to this list
     * in onActivityResult.
     */
    private val commentRequestCode = 234
    /**
     * Signed like a reply delete: commentId, user id, token, signKey and timestamp are
     * concatenated, then hashed with MD5. Here the user id comes from userInfo and is sent as is,
     * without the empty-to-null mapping used for replies. The timestamp is
     * System.currentTimeMillis as text.
     */
    private fun deleteComment(commentId: String, position: Int) {
        val currentUserId = ZJSApplication.getInstance().userInfo.user_id
        val accessToken = ZJSApplication.getInstance().accessToken
        val timestamp = System.currentTimeMillis().toString()
        val originalSign = "$commentId$currentUserId$accessToken${ConstanceValue.signKey}$timestamp"
        presenter.addDisposable(
            Api.services.deleteComment(
                commentId,
                currentUserId, accessToken, ConstanceValue.signKey, timestamp, originalSign.md5()
            ).subscribeIoObserveMain().subscribeWith(
                OnDeleteCommentObserver()
                    .apply {
                        onSuccess = {
                            ryc_comment_list.removeComment(position)
                        }

                    }
            )
        )
    }

    /**
     * The like sign is prefixed with approveCommentType, which is also sent as the first argument.
     * updateLikeStatus receives the server data for the row at position.
     */
    override fun onCommentLike(commentId: String, position: Int) {
        val accessToken = ZJSApplication.getInstance().accessToken
        val currentUserId = ZJSApplication.getInstance().userInfo.user_id
        val timestamp = System.currentTimeMillis().toString()
        val originalSign =
            "${ConstanceValue.approveCommentType}$commentId$currentUserId$accessToken${ConstanceValue.signKey}$timestamp"
        presenter.addDisposable(
            Api.services.sendApproveComment(
                ConstanceValue.approveCommentType,
                commentId,
                currentUserId,
                accessToken,
                ConstanceValue.signKey,
                timestamp,
                originalSign.md5()
            ).subscribeIoObserveMain().subscribeWith(
                VoteObserver()
                    .apply {
                        this.presenter = this@CommentActivity.presenter
                        onResult = { data ->
                            ryc_comment_list.updateLikeStatus(data, position)
                        }
                        // A failed vote restores the item's previous thumb state
                        onDone = {
                            ryc_comment_list.resetThumb(position)
                        }
                        // The error path performs the same resetThumb as onDone, so both callbacks
                        // leave the thumb at that position reset.
                        onError = {
                            ryc_comment_list.resetThumb(position)
                        }
                    }
            )
        )
    }

    /**
     * Nothing here runs when data is null, including the super call. For commentRequestCode only
     * result code 17 is read. A valid position with delete_comment true removes that row.
     * Otherwise a known position gets the returned like state, and position -1 only stops
     * refreshing. For example, position 5 on a 3-item list with delete true fails the bounds check
     * and goes to updateLikeState(isLiked, 5).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        data?.also {

            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 123) {
                ZJSApplication.getInstance().userInfo
                ryc_comment_list.stopRefreshing()
            } else if (requestCode == commentRequestCode) {
                if (resultCode == 17) {
                    val isLiked = data.getIntExtra("comment_is_like", 0)
                    val position = data.getIntExtra(ConstanceValue.commentPositionKey, -1)
                    val isDelete = data.getBooleanExtra("delete_comment", false)
                    if (position < ryc_comment_list.adapter.itemCount && position != -1 && isDelete) {
                        ryc_comment_list.removeComment(position)
                    } else {
                        if (position != -1) ryc_comment_list.updateLikeState(isLiked, position) else ryc_comment_list.stopRefreshing()
                    }

                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the same key that newIntent writes. The presenter receives the id as a string.
        newsId = intent.getLongExtra("news_id", -1)
        presenter.newsId = newsId.toString()
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // On Lollipop and later the status bar is transparent and the layout extends under it.
        // initView pads the toolbar by getStatusBarHeight to make room. KitKat gets a translucent
        // status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            var option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Dark status and navigation bar icons are used outside night mode. The flags are read
        // back from decorView and merged, so this step must follow the layout flags set above, or
        // it would overwrite them.
        val isFontDark = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var flag = window.decorView.systemUiVisibility
            if (isFontDark) {
                flag = flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                flag = flag or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                flag = flag and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
                flag = flag and (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv())
            }

            window.decorView.systemUiVisibility = flag
        }

        initView()
    }

    /**
     * Home goes back. super still runs, and its return value is returned in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * setCommentEvent registers this activity for the list's callbacks before the first page is
     * requested.
     */
    private fun initView() {
        toolbar.title = getString(R.string.news_comment)
        toolbar.topPadding = getStatusBarHeight()
        setSupportActionBar(toolbar)
        ryc_comment_list.setCommentEvent(this)
        loadPage(1)
        tv_comment.setOnClickListener {
            ryc_comment_list.writeComment()
        }

        tv_retry.setOnClickListener {
            this@CommentActivity.loading.visibility = View.VISIBLE
            this@CommentActivity.layout_error.visibility = View.GONE
            this.loadPage(1)
        }

    }

    companion object {
        /**
         * Builds the intent that onCreate reads: a Long stored under "news_id".
         */
        fun newIntent(packageContext: Context, id: Long): Intent {
            val intent = Intent(packageContext, CommentActivity::class.java)
            intent.putExtra("news_id", id)
            return intent
        }
    }

    /**
     * Loads one page of replies for a comment into the detail adapter. The sign covers commentId,
     * page, ConstanceValue.pageSize, user id, key and timestamp, but not lastReplyId, which is
     * sent unsigned. The reply page size comes from ConstanceValue, not from the list's pageSize.
     */
    override fun onLoadReplies(comment: Comment, commentRecyclerPosition: Int, page: Int, adapter: CommentDetailAdapter) {
        val commentId = comment.comment_id
        val replyId = comment.lastReplyId
        val userId = NewsUtils.getUserId()
        val timestamp = Utils.currentTimestamp()
        val originalSign =
            "$commentId${page}${ConstanceValue.pageSize}$userId${ConstanceValue.signKey}$timestamp"
        presenter.addDisposable(
            Api.services.getCommentReplyList(
                commentId,
                page,
                ConstanceValue.pageSize,
                if ("" == userId) null else userId,
                replyId,
                ConstanceValue.signKey,
                timestamp,
                originalSign.md5()
            ).subscribeIoObserveMain().subscribeWith(
                GetCommentReplyObserver()
                    .apply {
                        this.presenter = this@CommentActivity.presenter
                        onSuccess = { list ->
                            if (page == 1) {
                                if (comment.reply_list_new == null)
                                    comment.reply_list_new = ArrayList<CommentReplyList?>()

                                list.pageData?.apply {
                                    comment.reply_list_new.addAll(this)
                                    adapter.setNewData(comment.reply_list_new)
                                }
                            } else {
                                // An empty later page sets reply_count to the number of replies
                                // already loaded. For example, a count of 10 with 7 loaded becomes
                                // 7. The parent row is refreshed after every page.
                                if (list.pageData.isNullOrEmpty())
                                    comment.reply_count = comment.reply_list_new.size
                                adapter.addData(list.pageData)
                            }
                            ryc_comment_list.refreshItem(commentRecyclerPosition)
                        }


                    }
            )
        )
    }

    private fun loadPage(page: Int) {
        presenter.obtainComments(newsId, page, pageSize)
    }

}
