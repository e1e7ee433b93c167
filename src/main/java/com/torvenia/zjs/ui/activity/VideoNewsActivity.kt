/*
 * Shows one video news item and its comments. The intent supplies the news id, channel and list
 * position, and getNews asks VideoNewsPresenter to load the item, which calls back initView on the
 * first load, updateView on a refresh, or getNewsFail on failure. The presenter holds the shared
 * state: flags such as isAllowVote, the like, comment and follow counts, and isFavorite. The
 * activity reads that state and adjusts it locally when the INewsView and ICommentEvent callbacks
 * arrive. Two player views, video_view and full_video, pass a single player back and forth.
 * Leaving the page reports play and page times, and finish hands playback state back to the
 * caller.
 */
package com.torvenia.zjs.ui.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.exoplayer2.Player
import com.google.android.material.snackbar.Snackbar
import com.torvenia.common.extentions.toTimestamp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.basemvp.BaseNewsActivity
import com.torvenia.zjs.databinding.LayoutVideoHeaderBinding
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentReplyList
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.model.Tag
import com.torvenia.zjs.model.UserAction
import com.torvenia.zjs.model.VideoNews
import com.torvenia.zjs.presenter.VideoNewsPresenter
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter
import com.torvenia.zjs.ui.view.commentview.ICommentEvent
import com.torvenia.zjs.ui.view.commentview.MenuInfo
import com.torvenia.zjs.ui.view.commentview.MenuType
import com.torvenia.zjs.ui.view.customDialog.ReportBottomDialog
import com.torvenia.zjs.ui.view.customDialog.UniversalMenuBottomDialog
import com.torvenia.zjs.ui.view.customDialog.VideoShareDialog
import com.torvenia.zjs.ui.view.player.SimplePlayerView
import com.torvenia.zjs.utils.MusicPlayer
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.hideStatusBar
import com.torvenia.zjs.utils.loadUrl
import com.torvenia.zjs.utils.showStatusBar
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.utils.ushare
import com.torvenia.zjs.view.INewsView
import com.tendcloud.tenddata.TCAgent
import com.umeng.socialize.UMShareAPI
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_video_news.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivityForResult

/**
 * 视频新闻详情页
 */
class VideoNewsActivity : BaseNewsActivity<VideoNewsPresenter>(), ICommentEvent, INewsView, UniversalMenuBottomDialog.CallBack {
    /**
     * The same object as presenter; the code uses p and presenter interchangeably for the same
     * state.
     */
    private val p: VideoNewsPresenter by lazy(LazyThreadSafetyMode.NONE) { presenter }
    /**
     * The first read also copies the id into presenter.newsId through apply, and that first read
     * happens in getNews from onCreate. The value is null when the extra is missing, which is why
     * getComments and the vote and collect clicks fall back to -1 or "-1".
     */
    private val newsId by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra("video_news_id").apply { presenter.newsId = this } }

    /**
     * Defaults to 0 when the caller sent no channel.
     */
    private val channelId by lazy(LazyThreadSafetyMode.NONE) { intent.getLongExtra(ConstanceValue.CHANNEL_ID, 0L) }

    /**
     * Inflated without a parent and without attaching, because onCreate adds it to ryc_main as a
     * header view. initView and updateView bind the VideoNews into it with setVideo.
     */
    private val headerBinding: LayoutVideoHeaderBinding by lazy(LazyThreadSafetyMode.NONE) {
        DataBindingUtil.inflate<LayoutVideoHeaderBinding>(layoutInflater, R.layout.layout_video_header, null, false)
    }

    /**
     * Taken from the comment list on first use, in updateView, and then passed as the page size of
     * the first comment request.
     */
    private val pageSize by lazy { ryc_main.pageSize }

    /**
     * True while the description, editor line and tags in the header are shown; btnExpand flips it
     * on each tap.
     */
    private var detailExpanded = true
    /**
     * Read and written only through the companion's isLayoutExpandedOf and setLayoutExpandedOf.
     */
    private var layoutExpanded = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pauses any music playback before the video page takes over.
        MusicPlayer.instance.pause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) // 清除全屏标记
        // 沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar while
            // the bar stays visible, and the transparent color at the end makes it show through.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Players, overlay and share buttons are wired before any data arrives. Buttons that need
        // the loaded news are bound later, in bindClickListeners.
        initVideoComponent()
        ryc_main.setCommentEvent(this)
        ryc_main.addHeaderView(headerBinding.root)
        // Retry hides the error layer, shows the loading indicator and repeats the first load
        // without the presenter's loading flag.
        tv_retry.setOnClickListener { _ ->
            layout_error.visibility = View.GONE
            loading.visibility = View.VISIBLE
            getNews(false)
        }
        getNews(false)

    }

    /**
     * Passed to the presenter as the first-load callback. Order matters here: the cover is set
     * before checkVideoAd decides whether the main video binds now or after a front ad, and the
     * resolution list comes from the presenter's videoUrls. updateView then fills counts and
     * comments, and listeners are attached only once data exists.
     */
    private val initView: (data: VideoNews) -> Unit = { data ->
        video_view.cover = data.cover_img_url
        checkVideoAd(data)
        full_video.initSwitchResolution(p.videoUrls)
        updateView(data)
        headerBinding.setVideo(data)
        tv_account_name.text = data.mp_name
        tv_follow.setIsSelected(data.is_concern?.toInt() == 1)
        headerBinding.executePendingBindings()
        if (data.tag_list != null && data.tag_list.size > 0) {
            // Tags are shown only for a non-empty tag_list, and setTags gets a copy of that list.
            headerBinding.tags.visibility = View.VISIBLE
            data.tag_list?.let { setTags(ArrayList(it)) }
        }
        bindClickListeners()

        // 显示视频view的动画
        layout_loading.postDelayed({
            val layout = layout_loading
            val view = loading
            val alpha = ObjectAnimator.ofFloat(layout, View.ALPHA, 1f, 0f)
            val alpha2 = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f)
            alpha.interpolator = AccelerateInterpolator()
            alpha2.interpolator = AccelerateInterpolator()
            alpha.duration = 200
            alpha2.duration = 100
            alpha.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    layout.visibility = View.GONE
                    view.visibility = View.GONE
                }
            })
            alpha.start()
            alpha2.start()
        }, 300)
    }

    /**
     * Used for both the first load and refreshes. When original_flag is 1 the account row is
     * hidden; otherwise the header and follow state are rebound. Closed features swap in closed
     * icons, and comments are fetched from page 1 only when allowed; otherwise the list is emptied
     * and the input shows the closed text.
     */
    private val updateView: (data: VideoNews) -> Unit = { data ->
        if (data.original_flag != null && data.original_flag.toInt() == 1) {
            layout_news_account.visibility = View.GONE
        } else {
            headerBinding.setVideo(data)
            tv_account_name.text = data.mp_name
            tv_follow.setIsSelected(data.is_concern?.toInt() == 1)
            headerBinding.executePendingBindings()
        }

        if (!presenter.isAllowVote) {
            img_vote.setImageResource(R.drawable.ic_news_thumb_up_close)
        }

        if (!presenter.isAllowCollect) {
            img_collect.setImageResource(R.drawable.ic_news_collect_close)
        }

        if (presenter.isAllowComment) {
            p.obtainComments(newsId.toLong(), 1, pageSize)
        } else {
            send_text.setText(R.string.comment_closed)
            img_comment.setImageResource(R.drawable.ic_news_comment_close)
            ryc_main.resetComments()
        }
        if (presenter.isAllowComment) {
            updateCommentCount()
        }
        if (presenter.isAllowVote) {
            updateVoteCount()
        }
        img_collect.isSelected = presenter.isFavorite
        data.newsAd?.let { newsAd ->
            layout_news_ad.visibility = View.VISIBLE
            // NewsUtils chooses the ad layout from the ad's style and fills layout_news_ad with
            // it.
            NewsUtils.bindAdByStyle(this, layout_news_ad, newsAd)
        }
    }

    // INewsView: what NewsPresenter reports (a like, a favourite, a follow and its failure, comments and replies)
    override fun showVoteResult(type: Int) = vote(type)
    override fun showCollectResult(type: Int) = collect(type)
    override fun showFollowResult(type: Int) = followAccount(type)
    override fun showFollowFailed() = followFailed()
    override fun showCommentList(list: CommentList) = loadComments(list)
    override fun showCommentPosted(resp: CommentResp, msg: String) = sendCommentSucceed(resp, msg)
    override fun showReplyResult(resp: ReplyResp, commentId: String, replyContent: String, replyId: Int) = addReply(resp, commentId, replyContent, replyId)
    /**
     * A refresh requested by the presenter reloads with its loading flag set.
     */
    override fun onNewsRefresh() = getNews(true)
    override fun showCommentsFailed() = showErrorPrompt()
    override fun showLikeResult(typeStr: String, points: Int) {}

    // UniversalMenuBottomDialog.CallBack: the share sheet's report and favourite
    override fun onReportClicked() = reportNews()
    override fun onCollectClicked() {
        // Routes the sheet's favourite through the bottom-bar button, so the same permission and
        // login checks apply.
        img_collect.callOnClick()
    }

    // ICommentEvent: what the comment list asks of this screen
    override fun onCommentSubmit(content: String) = sendComment(content)
    override fun onLoadComments(page: Int, pageSize: Int) = getComments(page, pageSize)
    override fun onReplySubmit(commentId: String, replyUserId: String, userName: String, content: String, position: Int) =
        submitReply(commentId, replyUserId, userName, content, position)
    override fun onCommentLike(commentId: String, position: Int) = thumbUpComment(commentId, position)
    override fun onLoadReplies(comment: Comment, position: Int, page: Int, adapter: CommentDetailAdapter) {
        // The presenter fetches the given page of replies, and the callback appends them through
        // the adapter of the comment at that position.
        p.getCommentReply(comment, page) { ryc_main.addReplies(it, comment, adapter, position) }
    }
    /**
     * Every handled branch needs a non-null comment, and menu types other than the four listed do
     * nothing. Report opens ReportBottomActivity with 1 and the comment id as a Long, while
     * reportNews passes 0 for the news itself.
     */
    override fun <T> onMenuAction(data: T, menuInfo: MenuInfo, comment: Comment?, reply: CommentReplyList?, parentPosition: Int) {
        when (menuInfo.type) {
            MenuType.THUMB -> comment?.let { ryc_main.likeComment(it.comment_id, parentPosition) }
            MenuType.REPLY -> comment?.let { ryc_main.writeReply(it.comment_id, it.user_id, it.nickname, parentPosition) }
            MenuType.DELETE -> comment?.let { deleteComment(it.comment_id, parentPosition) }
            MenuType.REPORT -> comment?.let { ReportBottomActivity.startActivity(this, 1, it.comment_id.toLong()) }
            else -> {}
        }
    }

    /**
     * Shows the error layer, whose retry button at tv_retry hides it again.
     */
    private val getNewsFail: () -> Unit = { layout_error.visibility = View.VISIBLE }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_news
    }

    override fun createPresenter(): VideoNewsPresenter {
        return VideoNewsPresenter(this)
    }

    /**
     * Type 0 means the news is now voted. The count is adjusted locally by one, so 5 becomes 6
     * on a vote and 4 on an unvote.
     */
    fun vote(type: Int) {
        presenter.isLiked = type == 0
        if (presenter.isLiked) {
            presenter.likeCount = presenter.likeCount + 1
        } else {
            presenter.likeCount = presenter.likeCount - 1
        }
        updateVoteCount()
    }

    /**
     * Type 0 means the news is now a favourite. The icon follows the type, and a toast appears
     * only when a favourite is added.
     */
    fun collect(type: Int) {
        presenter.isFavorite = type == 0
        img_collect.isSelected = type == 0

        if (type == 0)
            showToast(R.string.collect_succeed)
    }

    @SuppressLint("SetTextI18n")
    fun followAccount(type: Int) {
        presenter.isConcern = type == 0
        tv_follow.toggleSelected()
        if (presenter.isConcern) {
            showToast(R.string.follow_succeed)
            presenter.mpConcernCount = presenter.mpConcernCount + 1
        } else {
            presenter.mpConcernCount = presenter.mpConcernCount - 1
        }
    }

    /**
     * Set at the first READY-and-playing state, so a later pause and resume keeps the original
     * start; cleared in onPageEnd.
     */
    private var playStartTime: Long? = null
    /**
     * Set on pause, on end, or from the page end time in onPageEnd, and cleared there as well.
     */
    private var playEndTime: Long? = null

    fun sendComment(content: String) {
        // The presenter's answer comes back through showCommentPosted into sendCommentSucceed.
        p.sendCommentContent(newsId.toString(), content)
    }

    /**
     * Shared by both delete paths, deleteComment and the comment-detail result, so the badge stays
     * in step with the list.
     */
    private fun decrementCommentCount() {
        p.commentCount = p.commentCount - 1
        updateCommentCount()
    }

    fun reportNews() {
        if (p.isAllowReport) {
            // Login counts as missing when the token is null or empty, or when there is no
            // user_id. onActivityResult reloads the news after login returns with data.
            if (ZJSApplication.getInstance().token == null || ZJSApplication.getInstance().token == "") {
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            } else if (ZJSApplication.getInstance().userInfo.user_id == null) {
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            } else {
                val reportDialog = ReportBottomDialog()
                // The report dialog gets type 0 and the news id; comments are reported with type 1
                // in onMenuAction.
                reportDialog.showReport(supportFragmentManager!!, 0, newsId!!.toLong())
            }
        } else {
            showToast(R.string.report_closed)
        }
    }

    fun deleteComment(commentId: String, position: Int) {
        // The row is removed and the count decremented only in the presenter's success callback,
        // so a failed delete leaves the list unchanged.
        p.deleteComment(commentId, position) {
            ryc_main.removeComment(position)
            decrementCommentCount()
        }
    }

    fun commentDetail(commentId: String, position: Int) {
        // Opens the detail with request code 234. onActivityResult reads that result only when
        // resultCode is 17.
        startActivityForResult(CommentDetailActivity.newIntent(this, commentId, false, 2, newsId), 234)
    }


    /**
     * A positive count shows the number with the green icon; zero or less hides the number and
     * uses the zero icon. For example, deleting the only comment moves the count from 1 to 0, and
     * the badge disappears.
     */
    private fun updateCommentCount() {
        if (presenter.commentCount > 0) {
            comment_count.visibility = View.VISIBLE
            comment_count.text = presenter.commentCount.toString()
            img_comment.setImageResource(R.drawable.ic_comment_green)
        } else {
            comment_count.visibility = View.GONE
            img_comment.setImageResource(R.drawable.ic_comment_green_zero)
        }
    }

    /**
     * Same rule as the comment badge. The selected state follows isLiked whatever the count, so a
     * like shown at count 0 still appears selected.
     */
    private fun updateVoteCount() {
        if (presenter.likeCount > 0) {
            vote_count.visibility = View.VISIBLE
            vote_count.text = presenter.likeCount.toString()
            img_vote.setImageResource(R.drawable.selector_comment_vote)
        } else {
            vote_count.visibility = View.GONE
            img_vote.setImageResource(R.drawable.selector_comment_vote_zero)
        }
        img_vote.isSelected = presenter.isLiked
    }


    fun showErrorPrompt() {
        // The snackbar is anchored to the bottom bar, and the list is then told that its load
        // failed.
        Snackbar.make(layout_bottom, getString(R.string.get_comments_fails), Snackbar.LENGTH_SHORT).show()
        ryc_main.onLoadFailed()
    }

    fun loadComments(comments: CommentList) {
        ryc_main.setCommentList(comments)
    }

    fun getComments(page: Int, size: Int) {
        // A missing id is sent as -1. Page and size come from the list's own paging request.
        p.obtainComments(newsId?.toLong() ?: -1L, page, size)
    }

    fun submitReply(commentId: String, replyUserId: String, userName: String, content: String, position: Int) {
        p.sendReply(commentId, replyUserId, userName, content, position)
    }

    /**
     * showReplyResult passes commentId, replyContent and replyId here in that order, so they
     * arrive as content, replyName and position and are forwarded unchanged to onSendReplyResp.
     */
    fun addReply(replyResp: ReplyResp, content: String, replyName: String, position: Int) {
        ryc_main.onSendReplyResp(replyResp, content, replyName, position)
    }

    fun sendCommentSucceed(resp: CommentResp, content: String) {
        // After the list inserts the new comment, the block scrolls to the first item after the
        // header and the hot comments. For example, 1 header and 3 hot comments give position 4.
        ryc_main.onSendCommentResp(resp, content) {
            (ryc_main.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(ryc_main.adapter.headerLayoutCount + ryc_main.hotsCount, 0)
        }
        // The count rises locally instead of being fetched again.
        ++presenter.commentCount //评论数自增长
        updateCommentCount()
    }

    fun thumbUpComment(commentId: String, position: Int) {
        // The presenter gets this activity along with the comment id and its list position.
        p.voteComment(commentId, position, this)
    }

    fun followFailed() {
        // Puts the follow button back after the presenter reports a failed follow request.
        tv_follow.reset()
    }

    override fun rewardPoint() {
        // Asks for reward points of kind 4 for this news; when points come back, the list shows
        // them in a tip.
        UserUtils.addRewardPoint(4, newsId) { point ->
            ryc_main.showTip("看视频", point)
        }
    }

    // 列表中的位置，-1 表示详情页
    private val listPosition by lazy { intent.getIntExtra("list_position", -1) }
    /**
     * Playback position passed by the caller, defaulting to 0, and read by
     * InitVideoComponentLambda through getPlayPositionOf.
     */
    private val position by lazy { intent.getLongExtra("video_position", 0L) }


    private fun initVideoComponent() {
        // Both player views observe the activity lifecycle, so each can react to pause and destroy
        // on its own.
        lifecycle.addObserver(video_view)
        lifecycle.addObserver(ad_video)
        video_view.run {
            initPlayer()
            // On STATE_ENDED the replay overlay appears, with its share row only when sharing is
            // allowed. A post ad, if one is set, is shown, and full screen is left first through
            // onBackPressed. Any other state hides the overlay and records play start or pause
            // times.
            playerCallback = { isPlaying, playState ->
                if (playState == Player.STATE_ENDED) {
                    layout_share_replay.visibility = View.VISIBLE
                    if (presenter.isAllowShare) {
                        layout_share.visibility = View.VISIBLE
                    } else {
                        layout_share.visibility = View.GONE
                    }
                    if (ad_video.postAd != null) {
                        ad_video.visibility = View.VISIBLE
                        ad_video.onShow()
                        if (full_video.visibility == View.VISIBLE) {
                            onBackPressed()
                        }
                    }
                    playEndTime = System.currentTimeMillis().toTimestamp()
                } else {
                    layout_share_replay.visibility = View.GONE
                    // Only the first READY-and-playing state sets the start, so replays and
                    // resumes keep the original value. READY while paused sets the end time, and
                    // buffering or idle change neither time.
                    if (playState == Player.STATE_READY && isPlaying) {
                        if (playStartTime == null) {
                            playStartTime = System.currentTimeMillis().toTimestamp()
                        }
                    } else if (playState == Player.STATE_READY && !isPlaying) {
                        playEndTime = System.currentTimeMillis().toTimestamp()
                    }
                }
            }
            // The status bar hides and shows together with the player's controls.
            onHide = this@VideoNewsActivity::hideStatusBar
            onShow = this@VideoNewsActivity::showStatusBar

            onVideoStateReady = InitVideoComponentLambda(this, this@VideoNewsActivity)

            bindToolbarButtons(this)
            controlView?.fullscreenButton?.setOnClickListener {
                // Full screen opens only once the control view reports resolution info. The second
                // icon also forces sensor landscape, which showShareDialog later checks.
                if (video_view.controlView.mHasResolution) {
                    showFullVideo()
                }
            }
            controlView?.fullVideoIcon?.setOnClickListener {
                if (video_view.controlView.mHasResolution) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    showFullVideo()
                }
            }
        }

        full_video.run {
            initPlayer()
            onHide = this@VideoNewsActivity::hideStatusBar
            onShow = this@VideoNewsActivity::showStatusBar
            bindToolbarButtons(this)
            // In full screen both buttons go back, and onBackPressed turns that into
            // exitFullScreen.
            controlView?.fullscreenButton?.setOnClickListener {
                onBackPressed()
            }
            controlView?.fullVideoIcon?.setOnClickListener {
                onBackPressed()
            }
        }

        // Setting a null listener still makes the overlay clickable, so taps on it stop there
        // instead of reaching the player underneath.
        layout_share_replay.setOnClickListener(null)
        share_replay.setOnClickListener {
            video_view.replay()
            layout_share_replay.visibility = View.GONE
        }
        share_back.setOnClickListener {
            onBackPressed()
        }
        // Each share button passes its own spmId both to ushare and to the share count.
        setShareClick(share_moments, 1)
        setShareClick(share_weixin, 0)
        setShareClick(share_qq, 2)
        setShareClick(share_weibo, 3)
        no_wifi_back.setOnClickListener {
            // Leaving from the no-wifi layer closes the page instead of only going back.
            finish()
        }
    }

    //视频播放页面的分享功能
    var menuDialog: UniversalMenuBottomDialog? = null
    var shareDialog: VideoShareDialog? = null

    private fun showFullVideo() {
        // The same player instance moves to the full-screen view, so playback continues without
        // loading the source again.
        full_video.setPlayer(video_view.getPlayer())
        full_video.visibility = View.VISIBLE
    }


    fun setShareClick(v: View, spmId: Int) {
        // A fresh Share is built on every tap, and the share is counted only when ushare reports
        // success.
        v.setOnClickListener {
            val share: Share = p.createShare(newsId.toLong())
            val shareSuccess = ushare(share.shareUrl, share.title, share.thumb, share.description, spmId, share.newsId.toString())
            if (shareSuccess) {
                UserUtils.addShareCount(newsId, spmId)
            }
        }
    }

    private fun exitFullScreen() {
        // Portrait is restored only when another orientation is set, as after the landscape icon.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        video_view.setPlayer(full_video.getPlayer())
        // If the video had already ended, the controls are shown so replay stays within reach
        // after the view switch.
        if (video_view.getPlayer()?.playbackState == Player.STATE_ENDED) {
            video_view.controlView?.show()
        }
        // INVISIBLE rather than GONE. onBackPressed and playerCallback treat any non-VISIBLE state
        // as not full screen.
        full_video.visibility = View.INVISIBLE
    }

    private fun checkPermission() {
        // Write-storage permission is required before any share dialog opens. If it was denied
        // before, an explanation dialog asks again; otherwise the request goes straight out. Both
        // requests use code 123, which onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                alert {
                    message = getString(R.string.please_re_authorize)
                    positiveButton("OK") {
                        ActivityCompat.requestPermissions(this@VideoNewsActivity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 123)
                    }
                }.show()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 123)
            }
        } else {
            showShareDialog()
        }
    }

    fun showShareDialog() {
        // Landscape, as set by the full-screen icon, uses the compact VideoShareDialog. Any other
        // orientation uses the bottom menu with the share ad.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            if (shareDialog == null) {
                val share: Share = p.createShare(newsId.toLong())
                shareDialog = VideoShareDialog(this, share)
            }
            shareDialog?.show()
        } else {
            val share: Share = p.createShare(newsId.toLong())
            if (menuDialog == null) {
                menuDialog = UniversalMenuBottomDialog.newInstance(share, presenter.shareAd)
            }
            menuDialog?.setCallBack(this)
            val transaction = supportFragmentManager.beginTransaction()
            menuDialog?.let {
                // Removing and then re-adding the same instance in one transaction lets the cached
                // fragment be shown again without an already-added error. commitAllowingStateLoss
                // avoids an exception when the state has already been saved.
                transaction.remove(it).add(it, VideoNewsActivity::class.java.simpleName)
            }
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        // While the full-screen view is visible, back only leaves full screen.
        if (full_video.visibility == View.VISIBLE) {
            exitFullScreen()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Called from initVideoComponent and again from bindClickListeners after each load, and each
     * call replaces the same two listeners.
     */
    private fun bindToolbarButtons(it: SimplePlayerView) {
        it.toolbar?.findViewById<ImageView>(R.id.img_toolbar_back)?.setOnClickListener {
            onBackPressed()
        }
        it.toolbar?.findViewById<ImageView>(R.id.img_toolbar_share)?.setOnClickListener {
            checkPermission()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            123 ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showShareDialog()
                } else {
                    showToast(R.string.authorization_be_refuse_cannot_use_functions)
                }
            else ->
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results without data are dropped before super and before the share SDK sees them. Only
        // results carrying an Intent go further.
        if (data == null) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (requestCode == ConstanceValue.LOGIN_REQUEST_CODE) {
            // After a login, the news is reloaded with the loading flag set, so per-user state
            // such as likes and follow is refreshed.
            if (ZJSApplication.getInstance().userInfo != null) {
                getNews(true)
            }
        } else if (requestCode == 234 && resultCode == 17) {
            val comment_is_like = data.getIntExtra("comment_is_like", 0)
            val position = data.getIntExtra(ConstanceValue.COMMENT_POSITION, -1)
            val is_delete_comment = data.getBooleanExtra("delete_comment", false)

            // A delete is applied only for a real position inside the adapter's item count. For
            // example, position 3 with 10 items removes that row, lowers the badge and returns.
            // Otherwise a known position updates the like state and -1 reloads the news.
            if (position < ryc_main.adapter.itemCount && position != -1 && is_delete_comment) {
                ryc_main.removeComment(position)
                decrementCommentCount()
                return
            }

            if (position != -1)
                ryc_main.updateLikeState(comment_is_like, position)
            else
                getNews(true)
        } else if (requestCode == ConstanceValue.NEWS_HOME_REQUEST_CODE) {
            // Missing extras default to the current values, so nothing changes. Button, count and
            // flag are updated only when the follow state really differs.
            val isFollowed = data.getBooleanExtra("is_followed", presenter.isConcern)
            val followCount = data.getIntExtra("follow_count", presenter.mpConcernCount)
            if (isFollowed != presenter.isConcern) {
                tv_follow.applySelected(isFollowed)
                presenter.mpConcernCount = followCount
                presenter.isConcern = isFollowed
            }
        }
    }

    override fun onPause() {
        // Paired with onPageStart in onResume, so every visible stretch of the page is reported as
        // one span.
        TCAgent.onPageEnd(this, "视频")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        TCAgent.onPageStart(this, "视频")
    }

    private fun getNews(showLoading: Boolean) {
        // showLoading is false for the first load and for retry, and true for refreshes. The three
        // lambdas are the presenter's success, refresh and failure paths.
        p.getVideoNews(newsId, channelId, showLoading, initView, updateView, getNewsFail)
    }

    private fun setTags(tags: ArrayList<Tag>) {
        headerBinding.tags.adapter = object : TagAdapter<Tag>(tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: Tag?): View {
                // Each tag is inflated from R.layout.tag into the FlowLayout without attaching; a
                // null tag gives an empty label.
                val tv = layoutInflater.inflate(R.layout.tag, headerBinding.tags, false) as TextView
                tv.text = t?.tag_name
                return tv
            }
        }
    }

    /**
     * Runs on every successful first load, from initView. Follow, vote and collect all apply the
     * same login rule as reportNews; follow also resets its button when login is missing.
     */
    private fun bindClickListeners() {
        tv_follow.setOnClickListener {
            if (ZJSApplication.getInstance().token == null || ZJSApplication.getInstance().token == "") {
                showToast(R.string.login_first)
                tv_follow.reset()
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            } else if (ZJSApplication.getInstance().userInfo.user_id == null) {
                showToast(R.string.login_first)
                tv_follow.reset()
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            } else {
                presenter.follow()

            }
        }
        vote_layout.setOnClickListener {
            if (presenter.isAllowVote) {
                if (ZJSApplication.getInstance().token == null || ZJSApplication.getInstance().token == "") {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                } else if (ZJSApplication.getInstance().userInfo.user_id == null) {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                } else {
                    presenter.vote(newsId ?: "-1")
                }
            } else {
                val mVoteClosed = getString(R.string.vote_closed)
                showToast(mVoteClosed)
            }
        }


        tv_account_name.setOnClickListener {
            // Opens the account home with NEWS_HOME_REQUEST_CODE, and onActivityResult then picks
            // up any follow change made there.
            startActivityForResult(NewsAccountHomeActivity.newIntent(this, presenter.mpId), ConstanceValue.NEWS_HOME_REQUEST_CODE)
        }

        headerBinding.btnExpand.setOnClickListener {
            // The arrow turns from 0 to 180 degrees when collapsing, and reverse plays that new
            // animator from 180 back to 0 when expanding. The editor line returns only if realname
            // is set, and the tags only if the presenter has tags.
            val animator = ObjectAnimator.ofFloat(it, View.ROTATION, 0f, 180f)
            if (detailExpanded) {
                animator.start()
                headerBinding.videoDescText.visibility = View.GONE
                headerBinding.editorText.visibility = View.GONE
                headerBinding.tags.visibility = View.GONE
            } else {
                animator.reverse()
                headerBinding.videoDescText.visibility = View.VISIBLE
                if ((p.data as VideoNews).realname != null) {
                    headerBinding.editorText.visibility = View.VISIBLE
                }
                if (p.hasTags()) {
                    headerBinding.tags.visibility = View.VISIBLE
                }
            }
            detailExpanded = !detailExpanded
        }

        img_collect.setOnClickListener {
            if (presenter.isAllowCollect) {
                if (ZJSApplication.getInstance().token == null || ZJSApplication.getInstance().token == "") {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                } else if (ZJSApplication.getInstance().userInfo.user_id == null) {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                } else {
                    presenter.collect(newsId ?: "-1")
                }

            } else {
                val mCollectClosed = getString(R.string.collect_closed)
                showToast(mCollectClosed)
            }
        }
        // When the presenter holds a share ad with a link, that link is passed to loadUrl at bind
        // time.
        p.shareAd?.let {
            if (it.linkUrl != null) {
                loadUrl(it.linkUrl!!)
            }
        }

        val playerView = video_view
        playerView.run {
            bindToolbarButtons(this)
        }

        val playerFull = full_video
        playerFull.run {
            bindToolbarButtons(this)
        }
        send_text.setOnClickListener {
            if (presenter.isAllowComment) {
                ryc_main.writeComment()
            } else {
                showToast(R.string.comment_closed)
            }
        }
        comment_layout.setOnClickListener {
            if (presenter.isAllowComment) {
                // The header counts as one item, so the list scrolls only when at least one more
                // item follows it, landing on the first item after the header.
                if (ryc_main.adapter.itemCount > 1) {
                    ryc_main.smoothScrollToPosition(ryc_main.adapter.headerLayoutCount)
                }
            } else {
                showToast(R.string.comment_closed)
            }
        }
    }

    private fun bindVideo(it: VideoNews) {
        //设置视频源
        if ((application as ZJSApplication).isWifiConnected()) {
            video_view.setSource(p.playUrl)
        } else {
            layout_no_wifi.visibility = View.VISIBLE
            layout_tip.visibility = View.VISIBLE
            tv_continue_play.setOnClickListener {
                layout_no_wifi.visibility = View.GONE
                video_view.setSource(p.playUrl)
            }
            tv_no_wifi_cancel.setOnClickListener {
                layout_tip.visibility = View.GONE
            }
        }
    }


    /**
     * With a front ad, the main video is bound only from the skip callback and only when
     * ad_video.position is 0; without one it is bound at once.
     */
    private fun checkVideoAd(it: VideoNews) {
        if (it.adv_front_map == null) {
            bindVideo(it)
        }
        //广告处理
        it.adv_front_map?.let { frontAd ->
            ad_video.visibility = View.VISIBLE
            ad_video.playAd(frontAd)
        }

        if (it.adv_behind_map != null) {
            // Kept on ad_video so playerCallback can show it when the main video reaches
            // STATE_ENDED.
            ad_video.postAd = it.adv_behind_map
        }
        ad_video.skipAd = {
            ad_video.visibility = View.INVISIBLE
            if (ad_video.position == 0) {
                bindVideo(it)
            }
        }
    }

    override fun onPageEnd() {
        super.onPageEnd()
        // Playback that started but never recorded an end is closed at the page end time.
        if (playStartTime != null && playEndTime == null) {
            playEndTime = pageEndTime
        }
        // Type 2 with play and page spans is handed to the presenter. Both play times are then
        // cleared so the next visible stretch reports its own span.
        val action = UserAction(
                type = 2,
                newsId = newsId,
                startPlaytime = playStartTime,
                endPlaytime = playEndTime,
                startPageTime = pageStartTime,
                endPageTime = pageEndTime
        )
        presenter.recordAction(action)
        playStartTime = null
        playEndTime = null
    }

    override fun finish() {

        // Nothing is reported until the presenter holds data. RESULT_OK without data is set when
        // the news is not a favourite. Opening from a list position replaces any such result with
        // an Intent holding whether playback ended, the list position and the player's current
        // position.
        if (p.dataIsInit()) {
            if (!p.isFavorite) {
                setResult(Activity.RESULT_OK)
            }
            if (listPosition != -1) {
                //退出前的播放状态汇报
                val isPlayFinish = video_view.getPlayerStatus() == Player.STATE_ENDED
                val playDuration = video_view.currentPosition


                val intent2 = Intent()
                intent2.putExtra("isPlayFinish", isPlayFinish)
                intent2.putExtra("position", listPosition)
                intent2.putExtra("duration", playDuration)
                setResult(Activity.RESULT_OK, intent2)
            }
        }
        super.finish()
    }

    companion object {
        // The video detail's state as InitVideoComponentLambda (the player's ready callback) reads and sets it.
        fun isLayoutExpandedOf(activity: VideoNewsActivity) = activity.layoutExpanded
        fun setLayoutExpandedOf(activity: VideoNewsActivity, expanded: Boolean) {
            activity.layoutExpanded = expanded
        }
        fun getPlayPositionOf(activity: VideoNewsActivity) = activity.position
        fun showFullVideoOf(activity: VideoNewsActivity) = activity.showFullVideo()

        /**
         * A null list_position is stored as null, and getIntExtra then returns -1, which marks the
         * case without a list position.
         */
        @JvmStatic
        fun newIntent(context: Context?, newsId: String, channel_id: Long, video_position: Long, list_position: Int?): Intent {
            return Intent(context, VideoNewsActivity::class.java).apply {
                putExtra("video_news_id", newsId)
                putExtra(ConstanceValue.CHANNEL_ID, channel_id)
                putExtra("video_position", video_position)
                putExtra("list_position", list_position)
            }
        }


    }


}
