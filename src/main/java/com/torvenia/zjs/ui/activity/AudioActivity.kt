/*
 * Shows one audio news item: it loads the item through AudioPresenter, fills a list header with
 * the cover, a blurred background, text, tags and an ad, and drives playback through the
 * MusicPlayer singleton. Presenter callbacks from IAudioView (showAudio, onAudioChanged, the
 * show*Result methods) update the screen. DiscView status events reach onStatusChanged, which
 * starts or pauses the player and records the play times that onPageEnd reports as a UserAction.
 * Comment-list callbacks and menu actions go to the presenter, login checks open LoginActivity,
 * and onActivityResult reconciles comment, like and follow state when the user returns. Once media
 * is prepared, a Timer task copies the playback position into the seek bar every second, and
 * onDestroy cancels it.
 */
package com.torvenia.zjs.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.snackbar.Snackbar
import com.torvenia.common.component.view.RatioImageView
import com.torvenia.common.extentions.formatDuration
import com.torvenia.common.extentions.permission.checkPermission
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.extentions.toSeconds
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.NetworkUtil
import com.torvenia.common.utils.toCappedString
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.basemvp.BaseNewsActivity
import com.torvenia.zjs.model.AudioNews
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentReplyList
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.model.Tag
import com.torvenia.zjs.model.UserAction
import com.torvenia.zjs.presenter.AudioPresenter
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter
import com.torvenia.zjs.ui.view.DiscView
import com.torvenia.zjs.ui.view.commentview.CommentRecyclerView
import com.torvenia.zjs.ui.view.commentview.ICommentEvent
import com.torvenia.zjs.ui.view.commentview.MenuInfo
import com.torvenia.zjs.ui.view.commentview.MenuType
import com.torvenia.zjs.ui.view.customDialog.UniversalMenuBottomDialog
import com.torvenia.zjs.utils.DensityUtils
import com.torvenia.zjs.utils.LogUtils
import com.torvenia.zjs.utils.MusicPlayer
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.openAdvertisement
import com.torvenia.zjs.utils.copyToClipBoard
import com.torvenia.zjs.utils.getDefaultActionBarHeight
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IAudioView
import com.tendcloud.tenddata.TalkingDataSDK
import com.umeng.socialize.UMShareAPI
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.android.synthetic.main.activity_audio.*
import kotlinx.android.synthetic.main.layout_audio_header.view.*

import org.jetbrains.anko.padding
import org.jetbrains.anko.startActivityForResult
import org.fenlaro.mobile.lib.fm.floatplayer.GlobalPlayerHelper

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * 音频
 */
class AudioActivity : BaseNewsActivity<AudioPresenter>(),IAudioView, DiscView.IPlayInfo, UniversalMenuBottomDialog.CallBack, ICommentEvent {
    /**
     * One Timer for the activity. After onDestroy cancels it, no further progress task can be
     * scheduled on it.
     */
    private val timer = Timer()
    /**
     * Holds the task most recently scheduled by onMediaPrepared. The task cancels itself once the
     * player is released, and onDestroy also cancels it.
     */
    private var progressTask: TimerTask? = null
    /**
     * Read from the "audio_news_id" extra. Presenter calls convert it with toLong() and use -1
     * when it is null.
     */
    private var newsId: String? = null

    //渠道Id
    private var sourceId: Long = 0

    /**
     * Set by the disc's STOP status and cleared by PLAY or PAUSE.
     */
    private var stopped = false
    /**
     * Set true in onMediaPrepared or when togglePlay switches to play. Set false on a pause
     * toggle, on preparation errors, or on the player listener's type 1 event.
     */
    private var playing = false
    private lateinit var headerView: View
    private lateinit var seekBar: SeekBar
    private var menuDialog: UniversalMenuBottomDialog? = null

    /**
     * Page size for comment requests, read lazily from the list view the first time a request is
     * built.
     */
    private val perPageSize by lazy  { findViewById<CommentRecyclerView>(R.id.ryc_audio_list).pageSize }


    /**
     * Epoch seconds of the first PLAY since the last onPageEnd, or null before any play.
     */
    private var playStartTime: Long? = null
    /**
     * Epoch seconds of the latest PAUSE or STOP. If playback was still running when the page
     * ended, onPageEnd sets it to pageEndTime instead.
     */
    private var playEndTime: Long? = null
    /**
     * True while the list has scrolled past the header threshold and top_layout_2 is the visible
     * bar. Only toolbarScrollListener flips it.
     */
    private var toolbarCollapsed = false
    /**
     * Kept so that fillInView can detach the previous listener before it adds a new one.
     */
    private var toolbarScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * True between onPause and onResume. The progress task skips view updates while it is set.
     */
    private var paused = false

    /**
     * Singleton player instance. onResume compares its newsId with the presenter's to tell which
     * item it currently holds.
     */
    private val musicPlayer by lazy { MusicPlayer.instance }


    companion object {
        @JvmStatic
        fun newIntent(context: Context?, newsId: String, sourceId: Long): Intent {
            val intent = Intent(context, AudioActivity::class.java)
            intent.putExtra("audio_news_id", newsId)
            intent.putExtra(ConstanceValue.KEY_CHANNEL_ID, sourceId)
            return intent
        }
    }

    /**
     * Passes this activity as the IAudioView, so presenter results come back through the show*
     * callbacks.
     */
    override fun createPresenter(): AudioPresenter {
        return AudioPresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_audio


    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        newsId = intent.getStringExtra("audio_news_id")
        // Must be set before onResume, which compares presenter.newsId with musicPlayer.newsId.
        presenter.newsId = newsId
        sourceId = intent.getLongExtra(ConstanceValue.KEY_CHANNEL_ID, 0)
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT

                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }
        initView()
        GlobalPlayerHelper.setShowPlayer(false)
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        //美化部分手机状态栏问题
        var statusHeight: Int = getStatusBarHeight()
        top_layout.apply {
            // Anko's padding setter applies the status bar height to all four sides. This pushes
            // the bar content below the status bar that now overlaps it.
            padding = statusHeight
        }
        top_layout_2.apply { padding = statusHeight }

        //表头toolbar
        val height = getDefaultActionBarHeight()
        // The toolbar background spans both the status bar and the action bar. For example, a 24
        // px status bar and a 56 px action bar give an 80 px background.
        layout_toolbar_bg.layoutParams.height = height + statusHeight

        headerView = layoutInflater.inflate(R.layout.layout_audio_header, null, false)
        return_ico.setOnClickListener {
            finish()
        }
        btn_share.setOnClickListener {
            // The top share buttons request the share from buildFavShare. img_share passes false
            // and gets the share from buildShare instead.
            requestSharePermission()
        }
        img_share.setOnClickListener {
            requestSharePermission(false)
        }
        return_ico_2.setOnClickListener {
            finish()
        }
        btn_share_2.setOnClickListener {
            requestSharePermission()
        }
        // The header becomes the first item of the list, so it scrolls together with the comments.
        ryc_audio_list.addHeaderView(headerView)
        ryc_audio_list.setCommentEvent(this)
        initSeekBar()

        // Stays hidden until fillInView calls updateCommentCount with a loaded count.
        comment_count.visibility = View.GONE
        loadComments()
        // Retry hides the error layout, shows the spinner and sends the same request again.
        tv_retry.setOnClickListener {
            layout_error.visibility = View.GONE
            loading.visibility = View.VISIBLE
            loadComments()
        }
    }

    /**
     * createShareDialog runs only inside checkPermission's callback.
     */
    private fun requestSharePermission(checkCollect:Boolean = true) {

        checkPermission {
            createShareDialog(checkCollect)
        }
    }


    /**
     * Requests page 1 of the item with the current user's id, or with null when no user id is set.
     * A null newsId sends -1. The final argument is false here, while refreshComments passes true.
     */
    private fun loadComments() {
        val userId = (application as ZJSApplication).userInfo.user_id?.toLong()
        presenter.getAudio(newsId?.toLong() ?: -1L, sourceId, 1, perPageSize, userId, false)
    }

    private fun initSeekBar() {
        seekBar = headerView.findViewById(R.id.seek_bar)
    }

    /**
     * If playback started but no pause or stop set an end time, the page end time closes the play
     * interval. For example, PLAY at 100 and a page end at 160 with no pause report startPlaytime
     * 100 and endPlaytime 160. Both play times are then cleared, so the next page session records
     * a new interval.
     */
    override fun onPageEnd() {
        super.onPageEnd()
        if (playStartTime != null && playEndTime == null) {
            playEndTime = pageEndTime
        }
        presenter.recordAction(UserAction(
            newsId = newsId.toString(),
            startPlaytime = playStartTime,
            endPlaytime = playEndTime,
            startPageTime = pageStartTime,
            endPageTime = pageEndTime,
            type = 3
        )
        )
        playStartTime = null
        playEndTime = null
    }

    /**
     * Setting paused stops the progress timer from writing to views while the screen is in the
     * background.
     */
    override fun onPause() {
        super.onPause()
        this.paused = true
        TalkingDataSDK.onPageEnd(this, "音频")
    }

    override fun onResume() {
        super.onResume()
        this.paused = false
        // The shared player is rebuilt only when it holds another news item or was released.
        // Autoplay then happens only with sharing enabled on a Wi-Fi connection, and the disc and
        // button are reset to paused first.
        // Before news/getHomeNewsInfo answers there is no item to play yet: showAudio plays it when it comes.
        if (presenter.dataIsInit() && (musicPlayer.newsId != presenter.newsId || musicPlayer.isReleased())) {


            // If the player is still playing a different item, it is released before this item is
            // loaded.
            if (musicPlayer.isPlaying()) {
                musicPlayer.releasePlayer()
            }
            if (presenter.isAllowShare && NetworkUtil.activeNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
                headerView.findViewById<DiscView>(R.id.view_disc).pause()
                headerView.findViewById<ImageView>(R.id.img_play).isSelected = false
                // Once the media is prepared, onMediaPrepared sets the disc and button back to the
                // playing state.
                playAudio(presenter.getAudioUrl())
            }
        }
        TalkingDataSDK.onPageBegin(this, "音频")
    }


    @SuppressLint("SetTextI18n")
    private fun fillInView(audioNews: AudioNews) {

        // Removing the old listener leaves one scroll listener on the list. The replacement starts
        // its scroll total at 0.
        toolbarScrollListener?.let { ryc_audio_list.removeOnScrollListener(it) }
        toolbarScrollListener = object : RecyclerView.OnScrollListener() {
            /**
             * 总共滑动的距离
             */
            private var tt = 0
            /**
             * 滑动总距离需要显示title导航的距离
             */
            private var y = top_layout.bottom

            // tt adds up dy, so it tracks the offset since the listener was attached. If y was 0
            // because top_layout had not been laid out yet, it is read again here. Up to y the
            // background fades in: with y = 200 and tt = 50, alpha is 0.25. Past y the bar
            // collapses once: the background becomes opaque, top_layout is hidden and top_layout_2
            // is shown. Scrolling back to y or less restores top_layout on that event, and fading
            // resumes on the next event.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                tt += dy
                if (y == 0) {
                    y = top_layout.bottom
                }
                if (tt <= y) {
                    if (!toolbarCollapsed) {
                        val alpha = tt.toFloat() / y.toFloat()
                        layout_toolbar_bg.alpha = alpha
                    } else {
                        toolbarCollapsed = false
                        top_layout.visibility = View.VISIBLE
                        top_layout_2.visibility = View.GONE
                    }

                } else {
                    if (!toolbarCollapsed) {

                        toolbarCollapsed = true
                        layout_toolbar_bg.alpha = 1f
                        top_layout.visibility = View.GONE
                        top_layout_2.visibility = View.VISIBLE
                    }
                }
            }

        }
        ryc_audio_list.addOnScrollListener(toolbarScrollListener!!)

        //新闻广告
        audioNews.newsAd?.let { ad ->
            headerView.layout_ad.visibility = View.VISIBLE
            // The ad is bound only when the item has a newsAd.
            NewsUtils.bindAdByStyle(this, layout_news_ad, ad)
        }
        // Placeholder and error image for the blurred background request further down. The disc
        // cover uses its own target.
        val options = RequestOptions().placeholder(R.drawable.audio_default_cover)
            .error(R.drawable.audio_default_cover)

        //专辑封面
        val url1 = "${audioNews.audio_cover_img_url}?imageView2/1/w/${DensityUtils.dpToPx(183f)}"

        // The cover URL gets a suffix carrying 183 dp converted to pixels. A custom target is used
        // so the loading overlay is dismissed whether the load succeeds or fails. In both cases it
        // waits 300 ms, fades layout_loading over 200 ms and the spinner over 100 ms, and hides
        // both when the longer fade ends.
        Glide.with(this)
            .load(url1)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    headerView.img_disc.setImageDrawable(resource)
                    layout_loading.postDelayed({
                        val loadingLayout = layout_loading
                        val loadingView = loading
                        val animator = ObjectAnimator.ofFloat(loadingLayout, View.ALPHA, 1f, 0f)
                        val animatorOfSubview = ObjectAnimator.ofFloat(loadingView, View.ALPHA, 1f, 0f)
                        animator.interpolator = AccelerateInterpolator()
                        animatorOfSubview.interpolator = AccelerateInterpolator()
                        animator.duration = 200
                        animatorOfSubview.duration = 100
                        animator.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                loadingLayout.visibility = View.GONE
                                loadingView.visibility = View.GONE
                            }
                        })
                        animator.start()
                        animatorOfSubview.start()
                    }, 300)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // On failure the disc shows the default cover.
                    headerView.img_disc.setImageResource(R.drawable.audio_default_cover)
                    layout_loading.postDelayed({
                        val loadingLayout = layout_loading
                        val loadingView = loading
                        val animator = ObjectAnimator.ofFloat(loadingLayout, View.ALPHA, 1f, 0f)
                        val animatorOfSubview = ObjectAnimator.ofFloat(loadingView, View.ALPHA, 1f, 0f)
                        animator.interpolator = AccelerateInterpolator()
                        animatorOfSubview.interpolator = AccelerateInterpolator()
                        animator.duration = 200
                        animatorOfSubview.duration = 100
                        animator.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                loadingLayout.visibility = View.GONE
                                loadingView.visibility = View.GONE
                            }
                        })
                        animator.start()
                        animatorOfSubview.start()
                    }, 300)
                }
            })

        //背景
        val url = audioNews.audio_cover_img_url?.let { "$it?imageView2/2/w/${DensityUtils.dpToPx(10f)}" }
            ?: R.drawable.audio_default_cover
        // The background loads the cover at 10 dp width, applies a blur with radius 20 and
        // cross-fades it in over 500 ms. Without a cover URL it loads the default cover drawable
        // resource.
        Glide.with(this)
            .load(url)
            .apply(options)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(20)))
            .transition(DrawableTransitionOptions.withCrossFade(500))
            .into(headerView.findViewById<RatioImageView>(R.id.img_cover))

        /**
         * 绑定音频数据
         * */
        action_bar_title.text = audioNews.title
        // Both toolbar variants show the same title, so the bar swap on scroll keeps the text.
        action_bar_title_2.text = audioNews.title
        headerView.tv_title.text = audioNews.title
        headerView.tv_time.text = audioNews.published_at
        // For items with original_flag 1 the header credits original_author_desc. Otherwise it
        // shows mp_name. tv_account_name shows mp_name in both cases.
        if (audioNews.original_flag == 1) {
            headerView.tv_source.text = audioNews.original_author_desc
            tv_account_name.text = audioNews.mp_name
        } else {
            headerView.tv_source.text = audioNews.mp_name
            tv_account_name.text = audioNews.mp_name
        }

        Glide.with(this)
            .load(audioNews.portrait_url)
            .into(portrait_url)

        headerView.tv_play_duration.text = audioNews.audio_duration.formatDuration()

        // When comments are open, page 1 is requested for the loaded item. When they are closed,
        // the input shows the closed text, the comment icon is disabled and the list is reset.
        if (presenter.isAllowComment) {
            presenter.obtainComments(newsId?.toLong() ?: -1, 1, perPageSize)
            updateCommentCount()
        } else {
            send_text.setText(R.string.comment_closed)
            comment_count.visibility = View.GONE
            img_comment.isEnabled = false
            ryc_audio_list.resetComments()
        }
        // Listeners are set here because they read presenter permissions and ids that exist only
        // after the item loads. On later calls, setOnClickListener replaces the earlier listeners.
        setupClickListeners()
        headerView.tv_details.text = audioNews.audio_desc

        if (presenter.isAllowVote) {
            updateVoteCount()
        } else {
            img_vote.isEnabled = false
        }
        tv_follow.applySelected(presenter.isConcern)

        // Registers this activity for the disc's status events, which onStatusChanged handles.
        headerView.view_disc.setPlayInfoListener(this)
        if (presenter.hasTags()) {
            // Relies on hasTags() to guarantee that tag_list is non-null. The list is copied into
            // an ArrayList for showTags.
            showTags(ArrayList<Tag>(audioNews.tag_list!!))
        } else {
            headerView.layout_tag.visibility = View.GONE
        }
    }

    /**
     * Hides the badge when the count is zero or negative. Positive counts go through
     * toCappedString.
     */
    private fun updateCommentCount() {
        if (presenter.commentCount > 0) {
            comment_count.visibility = View.VISIBLE
            comment_count.text = presenter.commentCount.toCappedString()
        } else {
            comment_count.visibility = View.GONE
        }
    }

    /**
     * Also syncs img_vote's selected state with isLiked, so callers only change presenter fields
     * and then call this.
     */
    private fun updateVoteCount() {
        if (presenter.likeCount > 0) {
            vote_count.visibility = View.VISIBLE
            vote_count.text = presenter.likeCount.toCappedString()
        } else {
            vote_count.visibility = View.GONE
        }
        img_vote.isSelected = presenter.isLiked
    }

    /**
     * Reverses tv_follow's selected state after a follow request fails.
     */
    override fun showFollowFailed() {
        tv_follow.toggleSelected()
    }

    @SuppressLint("SetTextI18n")
    override fun showFollowResult(status: Int) {

        presenter.isConcern = status == 0
        tv_follow.applySelected(presenter.isConcern)
        if (presenter.isConcern) {
            Toast.makeText(this@AudioActivity, R.string.follow_succeed, Toast.LENGTH_SHORT).show()
            presenter.mpConcernCount++
        } else {
            presenter.mpConcernCount--
        }

    }

    /**
     * Status 0 marks the item liked and adds one. Any other status removes one. For example,
     * likeCount 5 with status 0 becomes 6 on vote_count.
     */
    override fun showVoteResult(status: Int) {
        presenter.isLiked = status == 0
        if (presenter.isLiked){
            presenter.likeCount++
        }else {
            presenter.likeCount--
        }
        updateVoteCount()
    }

    /**
     * Also updates the collect button in the share dialog, if a dialog has been created.
     */
    override fun showCollectResult(status: Int) {
        presenter.isFavorite = status == 0
        img_collect.isSelected = status == 0
        if (status == 0) {
            Toast.makeText(this@AudioActivity, R.string.collect_succeed, Toast.LENGTH_SHORT).show()
        }
        menuDialog?.setCollectSelected(status == 0)
    }

    @SuppressLint("SetTextI18n")
    override fun showCommentPosted(resp: CommentResp, content: String) {

        ryc_audio_list.onSendCommentResp(resp, content) {
            val llm = ryc_audio_list.layoutManager as LinearLayoutManager
            val headerCount =
                ryc_audio_list.adapter.headerLayoutCount + ryc_audio_list.hotsCount
            llm.scrollToPositionWithOffset(headerCount, 0)
        }
        ++presenter.commentCount
        updateCommentCount()
    }

    /**
     * Receives pages from fillInView's first request and from onLoadComments paging.
     */
    override fun showCommentList(comments: CommentList) {
        findViewById<CommentRecyclerView>(R.id.ryc_audio_list).setCommentList(comments)
    }

    override fun showReplyResult(replyResp: ReplyResp, content: String, replyName: String, position: Int) {
        findViewById<CommentRecyclerView>(R.id.ryc_audio_list).onSendReplyResp(replyResp, content, replyName, position)
    }

    /**
     * Turns disc events into player calls and play-time bookkeeping. PLAY keeps the first start
     * time, so pausing and resuming within one page session does not move it, while PAUSE and STOP
     * overwrite the end time each time. The player is told to play or pause only when its state
     * differs. An IllegalStateException from these calls is caught and printed instead of
     * propagating out of the callback.
     */
    override fun onStatusChanged(status: DiscView.MusicChangedStatus) {
        try {
            when (status) {
                DiscView.MusicChangedStatus.PLAY -> {
                    if (playStartTime == null) {
                        playStartTime = System.currentTimeMillis().toSeconds()
                    }
                    stopped = false
                    if (!musicPlayer.isPlaying()) {
                        musicPlayer.play()
                        headerView.img_play.isSelected = true
                    }
                }
                DiscView.MusicChangedStatus.PAUSE -> {
                    stopped = false
                    if (musicPlayer.isPlaying()) {
                        musicPlayer.pause()
                        headerView.img_play.isSelected = false
                    }
                    playEndTime = System.currentTimeMillis().toSeconds()
                }
                DiscView.MusicChangedStatus.STOP -> {
                    playEndTime = System.currentTimeMillis().toSeconds()
                    stopped = true
                }
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }


    }

    /**
     * Requires both a non-empty token and a user id. If either is missing, the login prompt is
     * shown and LoginActivity opens for a result, which onActivityResult handles with
     * refreshComments. A null newsId sends "-1".
     */
    override fun onCollectClicked() {
        if (presenter.isAllowCollect) {
            if (!ZJSApplication.getInstance().token.isNullOrEmpty()) {
                if (ZJSApplication.getInstance().userInfo.user_id != null) {
                    presenter.collect(newsId ?: "-1")
                } else {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        } else {
            Toast.makeText(this, this.getString(R.string.collect_closed), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Uses the same login check. newsId!! requires the id to be set and numeric. Comment and reply
     * reports in onMenuAction pass 1 and 2 instead of 0.
     */
    override fun onReportClicked() {
        if (presenter.isAllowReport) {
            if (!ZJSApplication.getInstance().token.isNullOrEmpty()) {
                if (ZJSApplication.getInstance().userInfo.user_id != null) {
                    ReportBottomActivity.startActivity(this, 0, newsId!!.toLong())
                } else {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        } else {
            Toast.makeText(this, R.string.report_closed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The list's like state is set to 1 only inside the presenter's success callback.
     */
    override fun onCommentLike(commentId: String, position: Int) {
        presenter.voteComment(commentId) {
            findViewById<CommentRecyclerView>(R.id.ryc_audio_list).updateLikeState(1, position)
        }
    }

    override fun onCommentSubmit(content: String) {
        presenter.sendCommentContent(newsId.toString(), content)
    }

    /**
     * Shows a snackbar anchored on layout_comment and tells the list that the page failed to load.
     */
    override fun showCommentsFailed() {
        Snackbar.make(findViewById<View>(R.id.layout_comment), getString(R.string.get_comments_fails), Snackbar.LENGTH_SHORT).show()
        ryc_audio_list.onLoadFailed()
    }

    /**
     * Shows layout_error, which the retry button in initView hides again.
     */
    override fun showAudioError() {
        layout_error.visibility = View.VISIBLE

    }

    /**
     * Requests later pages with the page number and size supplied by the list's paging.
     */
    override fun onLoadComments(page: Int, pageSize: Int) {
        presenter.obtainComments(newsId?.toLong() ?: -1, page, pageSize)
    }

    fun deleteComment(commentId: String, position: Int) {
        presenter.deleteComment(commentId, position)
    }

    /**
     * The presenter reports a deleted comment by its position. Removing it also lowers the badge
     * count.
     */
    override fun onCommentDeleted(position: Int) = removeComment(position)

    private fun removeComment(position: Int) {
        findViewById<CommentRecyclerView>(R.id.ryc_audio_list).removeComment(position)
        decrementCommentCount()
    }

    /**
     * Cancels the progress task and the timer so that neither runs after destruction. The shared
     * player is not released here.
     */
    override fun onDestroy() {
        progressTask?.cancel()
        timer.cancel()
        LogUtils.logDebug("musicPlayer.isPlaying() = ${musicPlayer.isPlaying()}")
        super.onDestroy()
    }

    /**
     * When the count reaches zero, updateCommentCount hides the badge.
     */
    private fun decrementCommentCount() {
        presenter.commentCount--
        updateCommentCount()
    }

    override fun onReplySubmit(commentId: String, replyUserId: String, userName: String, content: String, position: Int) {
        presenter.sendReply(commentId, replyUserId, userName, content, position)
    }

    /**
     * Fetches a page of replies for the comment and appends them through that comment's detail
     * adapter at its list position.
     */
    override fun onLoadReplies(
        comment: Comment,
        position: Int,
        page: Int,
        commentDetailAdapter: CommentDetailAdapter
    ) {
        presenter.getCommentReply(comment, page) { commentReply ->
            findViewById<CommentRecyclerView>(R.id.ryc_audio_list).addReplies(commentReply, comment, commentDetailAdapter, position)
        }
    }

    /**
     * comment is set for top-level comments and commentReply for replies. THUMB and REPLY act only
     * on comments. COPY copies the comment's text, or the reply's if there is no comment, then
     * shows the copy toast. DELETE and REPORT return early when Utils.checkLogin fails.
     */
    override fun <T> onMenuAction(
        source: T,
        menu: MenuInfo,
        comment: Comment?,
        commentReply: CommentReplyList?,
        position: Int
    ) {
        when (menu.type) {
            MenuType.THUMB -> {
                comment?.let {
                    ryc_audio_list.likeComment(it.comment_id, position)
                }
            }
            MenuType.REPLY -> {
                comment?.let {
                    ryc_audio_list.writeReply(it.comment_id, it.user_id, it.nickname, position)
                }
            }
            MenuType.COPY -> {
                comment?.let {
                    copyToClipBoard(it.content)
                } ?: apply {
                    commentReply?.let {
                        copyToClipBoard(it.content)
                    }
                }
                ToastUtils.showToast(getString(R.string.copy_tips))
            }
            MenuType.DELETE -> {
                if (!Utils.checkLogin(this)) return
                comment?.let {
                    deleteComment(it.comment_id, position)
                } ?: apply {
                    // For a reply, source must be the CommentDetailAdapter that raised the menu.
                    // Inside the presenter's callback the row is removed and the parent's
                    // reply_count is lowered. When no replies remain, the parent comment's row in
                    // the main list is refreshed, found with indexOf on the adapter's comment.
                    commentReply?.let { reply ->
                        val adapter = source as CommentDetailAdapter
                        presenter.deleteCommentReply(reply.reply_id) {
                            adapter.remove(position)
                            adapter.comment.reply_count--
                            if (adapter.data.isEmpty()) {
                                ryc_audio_list.refreshItem(ryc_audio_list.adapter.data.indexOf(adapter.comment))
                            }
                        }
                    }
                }
            }
            MenuType.REPORT -> {
                if (!Utils.checkLogin(this)) return
                // Comments are reported with 1 and their comment_id, replies with 2 and their
                // reply_id. Both ids must parse as Long.
                comment?.let {
                    ReportBottomActivity.startActivity(this, 1, it.comment_id.toLong())
                } ?: apply {
                    commentReply?.let {
                        ReportBottomActivity.startActivity(this, 2, it.reply_id.toLong())
                    }
                }

            }
            else -> {

            }
        }
    }

    /**
     * Adds reward points for this news id and shows a tip on the list with the value the callback
     * returns.
     */
    override fun rewardPoint() {
        UserUtils.addRewardPoint(4, newsId) {
            findViewById<CommentRecyclerView>(R.id.ryc_audio_list).showTip("看新闻",it)
        }
    }

    /**
     * Later updates of the item rebind the views without starting playback.
     */
    override fun onAudioChanged(audio: AudioNews) = fillInView(audio)

    /**
     * On the first load, the views are bound and then playback of the presenter's URL starts.
     */
    override fun showAudio(audioNews: AudioNews) {
        fillInView(audioNews)
        playAudio(presenter.getAudioUrl())
    }

    private fun setupClickListeners() {
        // Opens the ad only when both the ad and its linkUrl exist.
        layout_news_ad.setOnClickListener {
            presenter.getNewsAd()?.let {
                it.linkUrl?.let { url -> openAdvertisement(this, url) }
            }

        }
        //播放
        headerView.img_play.setOnClickListener {
            togglePlay()
        }
        //点赞
        img_vote.setOnClickListener {
            // If voting is closed, a toast is shown. Otherwise the same token and user id check as
            // collecting runs before presenter.vote.
            if (!presenter.isAllowVote)
                Toast.makeText(this,getString(R.string.vote_closed),Toast.LENGTH_SHORT).show()
            else {
                if (!ZJSApplication.getInstance().token.isNullOrEmpty()){
                    if (ZJSApplication.getInstance().userInfo.user_id != null){
                        presenter.vote(newsId?:"-1")
                    }else {
                        showToast(R.string.login_first)
                        startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                }else {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            }
        }
        //关注
        tv_follow.setOnClickListener {
            // When the login check fails, tv_follow's selected state is toggled before
            // LoginActivity opens.
            if (!ZJSApplication.getInstance().token.isNullOrEmpty()){
                if (ZJSApplication.getInstance().userInfo.user_id != null){
                    presenter.follow()
                }else {
                    showToast(R.string.login_first)
                    tv_follow.toggleSelected()
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            }else {
                showToast(R.string.login_first)
                tv_follow.toggleSelected()
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }

        }
        //提交评论
        send_text.setOnClickListener {
            if (!presenter.isAllowComment) {
                Toast.makeText(this@AudioActivity, R.string.comment_closed, Toast.LENGTH_SHORT).show()
            } else {
                findViewById<CommentRecyclerView>(R.id.ryc_audio_list).writeComment()
            }
        }
        //图标勾选评论
        img_comment.setOnClickListener {

            // divider2's screen coordinates are written into intArray, and index 1 holds y.
            val intArray = IntArray(2)
            (0..1).forEach { intArray[it] = 0 }
            if (!presenter.isAllowComment) {
                Toast.makeText(this@AudioActivity, R.string.comment_closed, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            headerView.divider2.getLocationOnScreen(intArray)
            // If divider2 is below the top bar, the list scrolls by the gap so the divider lines
            // up with the bar's bottom. For example, a divider at y = 900 with a 200 px bar
            // scrolls 700 px. Otherwise the list returns to the top.
            if (intArray[1] > top_layout.height) {
                ryc_audio_list.smoothScrollBy(0, intArray[1] - top_layout.height)
            } else {
                ryc_audio_list.smoothScrollToPosition(0)
            }

        }

        //专辑
        layout_mp.setOnClickListener {
            // onActivityResult reads this screen's result to sync the follow state.
            startActivityForResult(NewsAccountHomeActivity.newIntent(this@AudioActivity, presenter.mpId),ConstanceValue.NEWS_HOME_REQUEST_CODE)
        }


    }

    /**
     * Goes straight to finish, so the overridden result and player handling run.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Sets RESULT_OK when sharing is allowed and the item is not a favorite. After super.finish(),
     * the shared player is closed only if it is not playing, so a playing player is left running.
     */
    override fun finish() {
        if (presenter.isAllowShare) {
            if (!presenter.isFavorite) {
                setResult(Activity.RESULT_OK)
            }
        }
        super.finish()
        if (!musicPlayer.isPlaying()) {
            musicPlayer.closePlayer()
        }
    }

    /**
     * A null result Intent returns before the super and UMShareAPI handling. A login result
     * refreshes the comments. For request 234 with result 17, the extras decide what happens: with
     * the delete flag and a position below itemCount, that row is removed. Otherwise a known
     * position has its like state updated, and -1 reloads everything. For example, position 5 with
     * the delete flag and 10 items calls removeComment(5).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) {
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == ConstanceValue.LOGIN_REQUEST_CODE -> {
                ZJSApplication.getInstance().userInfo
                refreshComments()
            }
            requestCode == 234 && resultCode == 17 -> {
                val isLike = data.getIntExtra("comment_is_like", 0)
                //刷新当前评论点赞状态
                val position = data.getIntExtra(ConstanceValue.COMMENT_POSITION, -1)
                val delCommentEvent = data.getBooleanExtra("delete_comment", false)
                if (position < ryc_audio_list.adapter.itemCount &&
                    position != -1 && delCommentEvent) {
                    removeComment(position)
                } else {
                    if (position != -1) {
                        ryc_audio_list.updateLikeState(isLike, position)
                    } else {
                        refreshComments()
                    }
                }
            }
            requestCode == ConstanceValue.NEWS_HOME_REQUEST_CODE ->{
                // The extras default to the current values, so a missing extra changes nothing.
                // Views and counts are updated only when the follow state differs.
                val isFollowed = data.getBooleanExtra("is_followed",presenter.isConcern)
                val followCount = data.getIntExtra("follow_count",presenter.mpConcernCount)
                if (isFollowed != presenter.isConcern){
                    tv_follow.applySelected(isFollowed)
                    presenter.mpConcernCount = followCount
                    presenter.isConcern = isFollowed
                }

            }
        }
    }

    /**
     * Each tag becomes a TextView inflated from R.layout.tag without attaching it. A null tag
     * gives empty text.
     */
    private fun showTags(vo: ArrayList<Tag>?) {
        headerView.layout_tag.adapter = object : TagAdapter<Tag>(vo) {
            override fun getView(parent: FlowLayout?, position: Int, item: Tag?): View {
                val tv = layoutInflater.inflate(
                    R.layout.tag,
                    headerView.layout_tag, false
                ) as TextView
                tv.text = item?.tag_name
                return tv
            }
        }
    }

    /**
     * Clears the list first, then reloads page 1 of the item, passing true as the final flag where
     * loadComments passes false.
     */
    private fun refreshComments() {
        ryc_audio_list.resetComments()
        val userId = (application as ZJSApplication).userInfo.user_id?.toLong()
        presenter.getAudio(newsId?.toLong() ?: -1L, sourceId, 1, perPageSize, userId, true)
    }

    /**
     * Does nothing when sharing is off. newsId!! must be set and numeric. The new dialog is
     * removed and added in one transaction under the class's simple name, and
     * commitAllowingStateLoss lets this commit run even after the activity state has been saved.
     */
    private fun createShareDialog(checkCollect: Boolean = true) {
        if (!presenter.isAllowShare) return
        val share: Share = if (checkCollect) presenter.buildFavShare(newsId!!.toLong(), getStatusBarHeight(), DensityUtils.dpToPx(80f).toInt())
        else
            presenter.buildShare(newsId!!.toLong(), getStatusBarHeight(), DensityUtils.dpToPx(80f).toInt())
        menuDialog = UniversalMenuBottomDialog.newInstance(share, presenter.shareAd)
        menuDialog?.setCallBack(this@AudioActivity)
        supportFragmentManager
                .beginTransaction()
                .remove(menuDialog!!)
                .add(menuDialog!!, AudioActivity::class.java.getSimpleName())
                .commitAllowingStateLoss()

    }

    /**
     * presenter.data must already hold the loaded item, because the title comes from it. The
     * listener is tied to the activity lifecycle: type 0 runs onMediaPrepared, and type 1 shows
     * the full duration and resets the disc and button to paused. prepareSource runs inside a
     * Completable. An exception it throws clears playing and shows a toast, and any error that
     * reaches onError is logged.
     */
    private fun playAudio(url: String?) {
        // When isCurrent(newsId) is true the shared player is not rebound or restarted. Only
        // the playing UI and progress task are set up again from the existing MediaPlayer.
        if (!musicPlayer.isCurrent(newsId)) {
            musicPlayer.setMusic(newsId, url, presenter.data.title)
            musicPlayer.addListener(lifecycle) { _, type ->
                musicPlayer.getPlayer()?.let { p ->
                    when (type) {
                        0 -> {
                            onMediaPrepared(p)
                        }
                        1 -> {
                            headerView.tv_play_time.text = (p.duration / 1000L).formatDuration()
                            headerView.img_play.isSelected = false
                            headerView.view_disc.pause()
                            playing = false
                        }
                    }
                }
            }
            Completable.fromAction {
                try {
                    musicPlayer.prepareSource()
                } catch (e: Exception) {
                    playing = false
                    Toast.makeText(this@AudioActivity, R.string.play_address_exception, Toast.LENGTH_SHORT).show()
                }
            }.subscribeIoObserveMain().subscribeBy(onError = {
                playing = false
                LogUtils.logDebug(it.message)
            })
        } else {
            musicPlayer.getPlayer()?.let { onMediaPrepared(it) }
        }
    }

    /**
     * 音频加载完成
     */
    private fun onMediaPrepared(player: MediaPlayer) {
        // Switches the UI to playing and sets the seek bar maximum to the player's duration, in
        // the same units that getCurrentPosition and seekTo use.
        headerView.view_disc.play()
        headerView.img_play.isSelected = true
        headerView.img_play.isEnabled = true
        playing = true
        seekBar.max = musicPlayer.getDuration()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Seeks only when the user releases the thumb, so dragging does not seek on every
            // change.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let { player.seekTo(it.progress) }
            }
        })

        //更新进度
        progressTask = object : TimerTask() {
            // Runs on the Timer's own thread. It cancels itself once the player is released and
            // skips updates while the disc is stopped or the activity is paused. View updates are
            // posted to the UI thread, and a position of 65000 passes 65 to formatDuration.
            override fun run() {
                if (musicPlayer.isReleased()) {
                    cancel()
                    return
                }
                if (!headerView.view_disc.isPlaying() || paused) return
                runOnUiThread {
                    seekBar.progress = musicPlayer.getCurrentPosition()
                    headerView.tv_play_time.text = (musicPlayer.getCurrentPosition() / 1000L).formatDuration()
                }
            }
        }
        // Runs first at once, then every 1000 ms.
        timer.schedule(progressTask, 0, 1000)
    }

    /**
     * Changes only the disc and the button, not musicPlayer. Starting or pausing the player is
     * left to onStatusChanged, which handles the disc's status events. The branch is chosen from
     * musicPlayer.isPlaying().
     */
    private fun togglePlay() {
        if (musicPlayer.isPlaying()) {
            playing = false
            headerView.view_disc.pause()
            headerView.img_play.isSelected = false
        } else {
            playing = true
            headerView.view_disc.play()
            headerView.img_play.isSelected = true
        }
    }

}
