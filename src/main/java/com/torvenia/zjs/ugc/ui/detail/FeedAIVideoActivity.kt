/*
 * Shows one AI short-video feed full screen: the feed id comes from the intent, the view model
 * loads the feed, and each feed emission sets the video source (after a Wi-Fi check), counters,
 * avatar, title and topic tags. Comment, like and share taps are gated by per-feed flags through
 * runIfFlagAllowed, and the `muted` field is kept in step with both the player and the voice icon.
 * Events from other screens arrive through LiveEventBus and trigger reloads, dialogs, pausing or
 * closing: like updates, login changes, block and report results, and Wi-Fi-to-mobile switches.
 * The block flow runs from the "ugc_user_block" event to the block dialog, to
 * `mViewModel.block()`, to the `blocked` observer, which posts a refresh and finishes.
 */
package com.torvenia.zjs.ugc.ui.detail

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.base.BaseVmActivity
import com.torvenia.common.base.State
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.extentions.permission.runWithPermission
import com.torvenia.zjs.R
import com.torvenia.zjs.databinding.UgcFeedDetailAiVideoActivityBinding
import com.torvenia.zjs.ugc.model.bean.SaveShareDTO
import com.torvenia.zjs.ugc.model.bean.UgcTopic
import com.torvenia.zjs.ugc.model.data.entity.Feed
import com.torvenia.zjs.ugc.model.data.entity.LikeInfo
import com.torvenia.zjs.ugc.ui.detail.dalog.ShareFeedDialog
import com.torvenia.zjs.ugc.ui.homepage.PersonalPageActivity
import com.torvenia.zjs.ugc.ui.topic.UgcTopicActivity
import com.torvenia.zjs.ui.fragment.VideoCommentSheetDialogFragment
import com.torvenia.zjs.ui.view.player.SimplePlayerView
import com.torvenia.zjs.utils.MusicPlayer
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.WifiDialogUtils
import com.torvenia.zjs.utils.showToast
import com.umeng.socialize.UMShareAPI
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * AI短视频
 *
 */
@Route(path = "/ugc/FeedDetail_AI")
class FeedAIVideoActivity : BaseVmActivity<UgcFeedDetailAiVideoActivityBinding, FeedDetailViewModel>() {

    /**
     * Read lazily from the same "feed_id" extra that startFeedAIVideoActivity writes; it is null
     * if the activity was started without that extra.
     */
    private val feedIdLazy = lazy { intent.getStringExtra("feed_id") }

    private val feedId by feedIdLazy

    /**
     * Built on first access only; it is shown from the "user_report_success" event, and confirming
     * only dismisses it.
     */
    private val reportDialogLazy = lazy {
        DefaultConfirmDialog(this).apply {
            setPositiveButton(R.string.btn_confirm) { dialog, _ ->
                dialog.dismiss()
            }
            setTitleText(R.string.report)
            setMessageText(R.string.report_success)
        }
    }
    private val reportDialog by reportDialogLazy

    /**
     * Built once on first access; the "ugc_user_block" event shows it, and cancelling dismisses it
     * without blocking.
     */
    private val blockDialogLazy = lazy {
        DefaultConfirmDialog(this).apply {
            setPositiveButton(R.string.btn_confirm) { dialog, _ ->
                dialog.dismiss()
                // Confirming starts block. When the blocked state turns true, the observer
                // below refreshes all feeds and closes this screen.
                mViewModel.block()
            }
            setNegativeButton(R.string.btn_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            setTitleText(R.string.blacklist_block)
            setMessageText(R.string.blacklist_block_confirm)
        }
    }
    private val blockDialog by blockDialogLazy

    /**
     * Set to the most recently shown share dialog in showShareDialog.
     */
    private var shareDialog: ShareFeedDialog? = null

    /**
     * Starts false, so the video first plays with sound. initVideoComponent and toggleVolume both
     * read it, so the player and the voice icon agree.
     */
    private var muted = false

    companion object {
        fun startFeedAIVideoActivity(context: Context, feedId: String) {
            val intent = Intent(context, FeedAIVideoActivity::class.java)
            intent.putExtra("feed_id", feedId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.ugc_feed_detail_ai_video_activity

    /**
     * Registering the player view as a lifecycle observer lets it receive this activity's
     * lifecycle events.
     */
    private fun initVideoComponent() {
        lifecycle.addObserver(mBinding.playerView)
        mBinding.playerView.apply {
            setControllerShowingIndefinitely(true)
            switchResolutionShow()
            playerCallback = { _, playbackState ->
                // 4: playback ended
                if (playbackState == 4) {
                    // Restarting on the ended state makes the video loop.
                    replay()
                }
            }
            // The player gets the current mute state before playback. Once the video is ready, the
            // voice icon's selected state is set to match it.
            setMute(muted)
            onVideoStateReady = {
                mBinding.imgVoice.isSelected = muted
            }
            setupToolbar(this)
        }
    }

    private fun initWifiObserver() {
        // When this event fires, only a video that is playing is paused. The dialog's callback
        // resumes playback, so a paused video is left alone.
        LiveEventBus.get("wifi_status_changed_2_mobile", Int::class.javaObjectType)
            .observe(this, Observer { _ ->
                mBinding.playerView.takeIf { it.isPlaying }?.apply {
                    pausePlayback()
                    WifiDialogUtils.wifiInvalidDialog(this@FeedAIVideoActivity) {
                        startPlayback()
                    }
                }
            })
    }

    private fun updateVoteState() {
        // The like count comes from the current feed: 12 shows "12", while 0 or a missing count
        // shows the text_empty_vote placeholder. The icon is selected when likeStatus is 0.
        if (mViewModel.feed.value?.dynamicLikeVOS?.likeTotalCount ?: 0 > 0) {
            mBinding.voteCount.text = "" + (mViewModel.feed.value?.dynamicLikeVOS?.likeTotalCount ?: 0)
        } else {
            mBinding.voteCount.setText(R.string.text_empty_vote)
        }
        mBinding.imgVote.isSelected = (mViewModel.feed.value?.likeStatus == 0)
    }

    private fun showShareDialog() {
        // Does nothing until the feed has loaded. Each share result is saved with its platform
        // (empty if null) and its duration.
        if (mViewModel.feed.value == null) {
            return
        }
        ShareFeedDialog().apply {
            setFeed(mViewModel.feed.value)
            setShareCallback(object : ShareFeedDialog.OnShareCallback {
                override fun onShareResult(sharePlatform: String?, during: Int) {
                    mViewModel.saveShare(SaveShareDTO(sharePlatform ?: "", during))
                }
            })
            show(supportFragmentManager, "SharePosterDialog")
            shareDialog = this
        }
    }

    /**
     * The count comes either from the comment sheet on dismiss or from the feed; 0 or below shows
     * the placeholder text.
     */
    private fun updateCommentCount(count: Int) {
        if (count > 0) {
            mBinding.commentCount.text = "" + count
        } else {
            mBinding.commentCount.setText(R.string.text_empty_comment)
        }
    }

    private fun showFeedInfo(feed: Feed) {
        // Tags are set up only when labelList is non-null. Each tag is inflated with the topic
        // icon and a fixed light-green colour.
        val tagList = feed.labelList
        tagList?.let {
            mBinding.tagFlowLayout.adapter = object : TagAdapter<UgcTopic>(tagList) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: UgcTopic
                ): View {
                    val tv = LayoutInflater.from(this@FeedAIVideoActivity)
                        .inflate(
                            R.layout.item_ugc_detail_topic_tag,
                            mBinding.tagFlowLayout, false
                        )
                    tv.findViewById<TextView>(R.id.tv_channel).text = t.labelName
                    tv.findViewById<TextView>(R.id.tv_channel).setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.ic_topic_logo_light_green),
                        null, null, null
                    )
                    tv.findViewById<TextView>(R.id.tv_channel).setTextColor(Color.parseColor("#FFC2FDCA"))
                    return tv
                }
            }
            // The position is bounds-checked before the topic opens, and returning true marks the
            // click as consumed.
            mBinding.tagFlowLayout.setOnTagClickListener { view: View, position: Int, _: FlowLayout? ->
                if (tagList.size > position) {
                    val label = tagList[position]
                    UgcTopicActivity.startTopicActivity(view.context, label.labelId)
                }
                true
            }
        }
        mBinding.tvSource.text = feed.userNickname
        mBinding.tvTitle.text = feed.content
    }

    /**
     * Only a flag of 1 denies; any other value allows, including null. For example, a null
     * commentFlag still opens the comment sheet.
     */
    private fun runIfFlagAllowed(
        flag: Int?,
        onAllowed: () -> Unit,
        onDenied: () -> Unit
    ) {
        if (flag == 1) {
            onDenied.invoke()
        } else {
            onAllowed.invoke()
        }
    }

    /**
     * Flips `muted`, passes the new state to the player, and mirrors it on the button's selected
     * state.
     */
    fun toggleVolume(btnVolume: View, videoView: SimplePlayerView) {
        muted = if (!muted) {
            videoView.setMute(true)
            true
        } else {
            videoView.setMute(false)
            false
        }
        btnVolume.isSelected = muted
    }

    private fun setupToolbar(videoView: SimplePlayerView) {
        // The toolbar may be null. The back button routes to onBackPressed, and the full-screen
        // button is hidden.
        val toolbar = videoView.toolbar
        toolbar?.findViewById<ImageView>(R.id.btn_back)?.setOnClickListener {
            onBackPressed()
        }
        toolbar?.findViewById<ImageView>(R.id.btn_full_screen)?.apply {
            visibility = View.GONE
        }
    }

    override fun initData() {
        // Also called again by the retry button and when login turns true.
        mViewModel.getFeedDetailInfo(feedId)
    }

    override fun initView() {
        // Closes the shared music player before the video screen takes over.
        MusicPlayer.instance.closePlayer()
        initWifiObserver()
        mViewModel.feedId.value = feedId
        mBinding.apply {
            initVideoComponent()
            // Hides the error layout and shows the spinner, then reloads the feed.
            tvRetry.setOnClickListener {
                layoutError.visibility = View.GONE
                loading.visibility = View.VISIBLE
                initData()
            }
            // Returning true consumes every touch on videoInfo, so touches do not reach the views
            // beneath it.
            videoInfo.setOnTouchListener { _, _ -> true }
            imgFollow.visibility = View.GONE
            imgVoice.visibility = View.VISIBLE
            // After 300 ms, the loading cover fades over 200 ms and the spinner over 100 ms, both
            // from alpha 1 to 0. Only the cover's end listener hides both views, so the spinner
            // stays at alpha 0 but visible until the cover's fade ends.
            layoutLoading.postDelayed({
                fun getHidAnimator(target: View) = ObjectAnimator.ofFloat(target, View.ALPHA, 1f, 0f).apply {
                    interpolator = AccelerateInterpolator()
                }
                val loadingAnimator = getHidAnimator(layoutLoading)
                val progressAnimator = getHidAnimator(loading)
                loadingAnimator.duration = 200
                progressAnimator.duration = 100
                loadingAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator?) {}
                    override fun onAnimationEnd(animator: Animator?) {
                        layoutLoading.visibility = View.GONE
                        loading.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animator: Animator?) {}
                    override fun onAnimationRepeat(animator: Animator?) {}
                })
                loadingAnimator.start()
                progressAnimator.start()
            }, 300)
            imgHead.setOnClickListener {
                // Opens the author's page, passing "" when userId is null; before the feed loads
                // the tap does nothing.
                mViewModel.feed.value?.let {
                    PersonalPageActivity.startPersonalPageActivity(this@FeedAIVideoActivity, it.userId ?: "")
                }
            }
            imgComment.setOnClickListener {
                // On dismiss, the comment sheet passes back its count so the counter updates.
                runIfFlagAllowed(mViewModel.feed.value?.commentFlag, {
                    VideoCommentSheetDialogFragment.newsInstance(this@FeedAIVideoActivity.feedId)
                        .apply {
                            setDismissListener { count -> updateCommentCount(count) }
                        }
                        .show(supportFragmentManager, "CommentSheetDialogFragment")
                }, {
                    showToast(R.string.comment_closed)
                })
            }
            imgVote.setOnClickListener {
                // The tap only asks the view model to toggle the like. The icon and count are
                // redrawn when the "user_like_updated" event arrives.
                runIfFlagAllowed(mViewModel.feed.value?.likeFlag, {
                    mViewModel.saveOrCancelLike(this@FeedAIVideoActivity.feedId)
                }, {
                    ToastUtils.showToast(getString(R.string.vote_closed))
                })
            }
            imgShare.setOnClickListener {
                runIfFlagAllowed(mViewModel.feed.value?.shareFlag, {
                    // The share dialog opens only through runWithPermission.
                    this@FeedAIVideoActivity.runWithPermission { this@FeedAIVideoActivity.showShareDialog() }
                }, {
                    ToastUtils.showToast(getString(R.string.share_closed))
                })
            }
            imgVoice.setOnClickListener {
                toggleVolume(it, playerView)
            }
        }
    }

    override fun observe() {
        super.observe()
        // Runs on every feed emission. The source is set only when videoUrl is non-null, and only
        // from the Wi-Fi check's callback.
        mViewModel.feed.observe(this) {
            it.videoUrl?.let { videoUrl ->
                WifiDialogUtils.checkWifiValid(this) {
                    mBinding.playerView.setSource(videoUrl)
                }
            }
            // Only 0 shows the counter here; any other value, including null, disables the button.
            // For example, commentFlag 2 disables it, even though runIfFlagAllowed would allow
            // that value.
            if (it.commentFlag == 0) {
                updateCommentCount(it.commentCount ?: 0)
            } else {
                mBinding.imgComment.isEnabled = false
            }
            if (it.likeFlag == 0) {
                updateVoteState()
            } else {
                mBinding.imgVote.isEnabled = false
            }
            // The avatar is loaded from the feed value that is current at this moment.
            Glide.with(this).load(mViewModel.feed.value?.userImage)
                .apply(Utils.userHeaderOptions).into(mBinding.imgHead)
            showFeedInfo(it)
        }
        // The progress dialog shows while the state is RUNNING and closes for any other state.
        mViewModel.netState.observe(this) {
            when (it.state) {
                State.RUNNING -> {
                    showProgressDialog()
                }
                else -> {
                    closeProgressDialog()
                }
            }
        }
        // Once blocked is true, a refresh-all event is posted with an empty payload and this
        // screen closes.
        mViewModel.blocked.observe(this) {
            if (it) {
                LiveEventBus.get("feed_refresh_all", String::class.java).post("")
                finish()
            }
        }
        // The event payload is ignored; updateVoteState reads the view model's current feed
        // instead.
        LiveEventBus.get("user_like_updated", LikeInfo::class.java).observe(this, Observer { _ ->
            updateVoteState()
        })
        // Reloads the feed only when the login state changes to logged in.
        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).observe(
            this, Observer { logon ->
                if (logon) {
                    initData()
                }
            })
        // The isShowing check keeps repeated events from showing the dialog again while it is
        // already open.
        LiveEventBus.get("ugc_user_block", String::class.java).observe(
            this, Observer { _ ->
                if (!blockDialog.isShowing) {
                    blockDialog.show()
                }
            })
        LiveEventBus.get("user_report_success", String::class.java).observe(this, Observer { _ ->
            if (!reportDialog.isShowing) {
                reportDialog.show()
            }
        })
    }

    /**
     * Activity results are forwarded to UMShareAPI so that share flows started from the share
     * dialog receive them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On Lollipop and above, the window draws the system bar backgrounds itself, with both
        // bars set to black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.BLACK
            window.navigationBarColor = Color.BLACK
        }
    }

    override fun onResume() {
        super.onResume()
        (supportFragmentManager.findFragmentByTag("transparent_progress_dialog") as ProgressDialog?)
            ?.dialog?.dismiss()
    }
}
