/*
 * Shows one interactive video news item and its extras: tags timed to the video, recommended-news
 * cards, a vote dialog, related videos, comments, likes, follow, collect, report and share.
 * onCreate stops the music player, colours the system bars, wires the player callbacks and then
 * calls fetchNews. fetchNews sends a signed request, stores the response in the presenter and
 * dispatches it to onNewsLoaded on a first load or to onNewsUpdated after a login. The player's
 * position ticks then drive the tag layout, the recommendation helper and the vote dialog. Play
 * and page timestamps collected along the way are sent in onPageEnd, and finish hands playback
 * state back to the opener when a list position was supplied.
 */
package com.torvenia.zjs.ui.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.extentions.toSeconds
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.basemvp.BaseNewsActivity
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.databinding.LayoutInteractiveVideoInfoBinding
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.InteractiveVote
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserAction
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.model.VideoNews
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.presenter.VideoNewsPresenter
import com.torvenia.zjs.ui.fragment.CommentSheetDialogFragment
import com.torvenia.zjs.ui.fragment.RelatedNewsBottomDialog
import com.torvenia.zjs.ui.view.Sneaker
import com.torvenia.zjs.ui.view.customDialog.InteractiveTagFragmentDialog
import com.torvenia.zjs.ui.view.customDialog.InteractiveVoteDialog
import com.torvenia.zjs.ui.view.customDialog.UniversalMenuBottomDialog
import com.torvenia.zjs.ui.view.interactivetag.RecNewsHelper
import com.torvenia.zjs.ui.view.player.SimplePlayerView
import com.torvenia.zjs.utils.MusicPlayer
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.WifiDialogUtils
import com.torvenia.zjs.utils.getScreenHeight
import com.torvenia.zjs.utils.getScreenWidth
import com.torvenia.zjs.utils.getShareDialog
import com.torvenia.zjs.utils.loadUrl
import com.torvenia.zjs.utils.showShareDialog
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.INewsView
import com.tendcloud.tenddata.TalkingDataSDK
import com.umeng.socialize.UMShareAPI
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_interactivity_video_news.*
import org.jetbrains.anko.startActivityForResult
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

/**
 * Acts as the INewsView for VideoNewsPresenter, which answers the follow, like and collect
 * requests through the show…Result callbacks near the end of the class. The presenter is read both
 * directly and through presenterLazy.
 */
class InteractiveVideoActivity : BaseNewsActivity<VideoNewsPresenter>(), INewsView, UniversalMenuBottomDialog.CallBack {

    /**
     * Built once by getVoteDialog and then reused, so every position tick and every tap on
     * img_news_vote reach the same dialog instance.
     */
    private var voteDialog: InteractiveVoteDialog? = null

    /**
     * Set only in onNewsLoaded from the item's interactiveVoteObject. While it is null,
     * getVoteDialog returns null and the position ticks skip the vote dialog.
     */
    var interactiveVote: InteractiveVote? = null
        set(value) {
            field = value
        }
        get() = field

    private fun initClickListener() {
        // Returning true claims every touch that reaches the info panel itself, so those touches
        // go no further.
        interactive_video_info.setOnTouchListener { _, _ -> true }
        img_head.setOnClickListener {
            // The result comes back under NEWS_HOME_REQUEST_CODE, and onActivityResult uses it to
            // sync the follow icon and count.
            startActivityForResult(NewsAccountHomeActivity.newIntent(this,
                    presenter.mpId), ConstanceValue.NEWS_HOME_REQUEST_CODE)
        }

        // Following needs a non-null, non-empty login token and a non-null user id. In each other
        // case the user sees login_first, the icon is redrawn from presenter.isConcern, and login
        // opens for a result; onActivityResult then calls fetchNews(true).
        img_follow.setOnClickListener {
            ZJSApplication.instance.loginToken?.let {
                if (it != "") {
                    if (ZJSApplication.instance.userInfo.user_id != null) {
                        // The outcome arrives in showFollowResult, which flips isConcern and
                        // adjusts the follower count.
                        presenter.follow()
                    } else {
                        showToast(R.string.login_first)
                        onFollowStateRefresh()
                        startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                } else {
                    showToast(R.string.login_first)
                    onFollowStateRefresh()
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } ?: run {
                showToast(R.string.login_first)
                onFollowStateRefresh()
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        }

        img_comment.setOnClickListener {
            // Runs only when the presenter allows comments. The sheet's count listener writes each
            // new count into the presenter and redraws it, so the counter here follows changes
            // made in the sheet. newsId!! throws if the intent carried no id.
            if (presenter.isAllowComment) {
                CommentSheetDialogFragment.newsInstance(newsId!!).apply {
                    setCommentCountListener {
                        presenter.commentCount = it
                        updateCommentCount()
                    }
                }.show(this.supportFragmentManager, "CommentSheetDialogFragment")
            } else {
                showToast(R.string.comment_closed)
            }
        }

        img_vote.setOnClickListener {
            // Uses the same login gate as follow. A missing newsId is sent as "-1". The outcome
            // arrives in showVoteResult.
            if (presenter.isAllowVote) {
                ZJSApplication.instance.loginToken?.let {
                    if (it != "") {
                        if (ZJSApplication.instance.userInfo.user_id != null) {
                            presenter.vote(newsId ?: "-1")
                        } else {
                            showToast(R.string.login_first)
                            startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                        }
                    } else {
                        showToast(R.string.login_first)
                        startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                } ?: run {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                showToast(getString(R.string.vote_closed))
            }
        }

        img_share.setOnClickListener {
            showShareDialog()
        }

        // Runs each time initClickListener runs, which means on every pass through onNewsLoaded,
        // including a successful retry.
        presenterLazy.shareAd?.let {
            it.linkUrl?.let { link ->
                loadUrl(link)
            }
        }

        setupPlayerToolbar(video_view)

        // recNewsHelper is assigned in onNewsLoaded just before initClickListener runs, so the
        // handler attaches here. rec_type 0 opens an item through NewsUtils with its numeric
        // news_type, and does nothing when news_type is null. rec_type 1 opens link_address in
        // WebViewActivity. Any other value is ignored.
        recNewsHelper?.onRecNewsClick = {
            when (it.rec_type) {
                0 -> {
                    it.news_type?.let { type ->
                        NewsUtils.openNews(this, type.toInt(), it.news_id.toString())
                    }
                }
                1 -> {
                    startActivity(WebViewActivity.newIntent(this, 0, it.link_address))
                }
            }

        }

        // similarNews is filled only by onSimilarNewsLoaded with a non-empty list, so a tap before
        // that does nothing.
        layout_related_videos.setOnClickListener {
            similarNews?.let {
                RelatedNewsBottomDialog.newsInstance(it).show(this.supportFragmentManager,
                        "SheetDialogRelatedNewsFragment")
            }
        }

        // Each tapped tag opens its own InteractiveTagFragmentDialog.
        tags_layout.onItemTagClickListener = {
            val dialog = InteractiveTagFragmentDialog.newInstance(it)
            dialog.showDialog(this.supportFragmentManager)
        }
    }

    private fun initVideoComponent() {
        // Registers the player view as an observer of this activity's lifecycle.
        lifecycle.addObserver(video_view)
        video_view.apply {
            setControllerShowingIndefinitely(true)
            switchResolutionShow()
            // Example trace: state 3 with playWhenReady at 100 s sets the start; a pause at 130 s
            // sets the end to 130; a resume keeps start 100 and end 130; state 4 at 160 s calls
            // replay and sets the end to 160. Only the first start is kept, and each later pause
            // or end overwrites the end. onPageEnd sends both values.
            playerCallback = { playWhenReady, state ->
                if (state == 4) {
                    replay()
                }

                if (state == 4) {
                    playEndTime = System.currentTimeMillis().toSeconds()
                } else if (state == 3 && playWhenReady) {
                    if (playStartTime == null) {
                        playStartTime = System.currentTimeMillis().toSeconds()
                    }
                } else if (state == 3 && !playWhenReady) {
                    playEndTime = System.currentTimeMillis().toSeconds()
                }
            }
            onVideoStateReady = {
                // Seek only once, to the position handed over by the caller
                if (mNeedSeek) {
                    // Position 0 is the default when no "video_position" extra was given, so no
                    // seek happens. mNeedSeek is cleared in either case, so later ready states
                    // never seek again.
                    if (this@InteractiveVideoActivity.position != 0L) {
                        seekTo(this@InteractiveVideoActivity.position)
                    }
                    mNeedSeek = false
                }
            }
            // Each tick feeds the same position and playing flag to three timed features. The vote
            // dialog is created on the first tick after interactiveVote is set.
            positionCallback = { position, duration, playing ->
                println("positionCallback   $position")
                tags_layout.updateTags(position, playing)
                recNewsHelper?.rescheduleAt(position, playing)
                getVoteDialog()?.updateTime(position, playing, supportFragmentManager)
            }
        }
        setupPlayerToolbar(video_view)
    }

    /**
     * Returns null until interactiveVote is known. After that it returns one cached dialog; a
     * later change to interactiveVote does not rebuild it.
     */
    private fun getVoteDialog(): InteractiveVoteDialog? {
        if (interactiveVote != null && voteDialog == null) {
            voteDialog = InteractiveVoteDialog.newInstance(interactiveVote!!)
        }
        return voteDialog
    }

    private fun initWifiObserver() {
        // Observed against this activity's lifecycle. On each event, a playing video is paused and
        // a dialog is shown whose callback restarts playback; a video that is not playing is left
        // alone.
        Bus.observe<Int>("wifi_status_changed_2_mobile").observe(this, Observer {
            if (video_view != null && video_view.isPlaying) {
                video_view.pausePlayback()
                WifiDialogUtils.wifiInvalidDialog(this) {
                    video_view.startPlayback()
                }
            }
        })
    }

    /**
     * Any count of zero or below shows the text_empty_comment placeholder instead of a number.
     */
    private fun updateCommentCount() {
        if (presenter.commentCount > 0) {
            comment_count.text = presenter.commentCount.toString()
        } else {
            comment_count.setText(R.string.text_empty_comment)
        }
    }

    /**
     * Zero or negative counts show the text_empty_vote placeholder. The icon's selected state
     * follows presenter.isLiked, so updating the flag and the count together keeps the two in
     * step.
     */
    private fun updateVoteCount() {
        if (presenter.likeCount > 0) {
            vote_count.text = presenter.likeCount.toString()
        } else {
            vote_count.setText(R.string.text_empty_vote)
        }
        img_vote.isSelected = presenter.isLiked
    }

    private fun updateFollowState() {
        img_follow.isSelected = presenter.isConcern
    }

    /**
     * Nothing is returned until the presenter's data is initialised. When a list position was
     * supplied, the second setResult replaces the first. It returns the list position, whether the
     * player status is 4, and the player's current position. Example: opened from row 5 at
     * position 42000, the opener gets position=5 and duration=42000.
     */
    override fun finish() {
        if (presenterLazy.dataIsInit()) {
            val followed = presenterLazy.isFavorite
            if (!followed) {
                setResult(Activity.RESULT_OK)
            }
            // -1 is listPosition's default when the intent has no "list_position" extra.
            if (listPosition != -1) {
                val intent = Intent()
                val finish = video_view.getPlayerStatus() == 4
                val duration = video_view.currentPosition
                intent.putExtra("isPlayFinish", finish)
                intent.putExtra("position", listPosition)
                intent.putExtra("duration", duration)
                setResult(Activity.RESULT_OK, intent)
            }
        }
        super.finish()
    }

    /**
     * Always requests page 1 with 20 items. The MD5 sign covers the same values as the query,
     * concatenated in a fixed order ending with signKey and signTime; any change to a value or to
     * that order changes the sign. A null userId adds an empty string to the sign but is sent as
     * null in the call. isRefresh picks which callback handles a good response.
     */
    private fun fetchNews(isRefresh: Boolean) {
        val newsId = this.newsId!!
        val signTime = System.currentTimeMillis().toString()
        val equipmentType = ZJSApplication.instance.equipmentType
        val deviceId = UserUtils.getDeviceId()
        val version = ZJSApplication.instance.version
        val screenSize = ZJSApplication.instance.applicationContext.run {
            "${getScreenWidth()}*${getScreenHeight()}"
        }
        val page = 1
        val per = 20
        val userId = ZJSApplication.instance.userInfo.user_id
        // Request signature over all query parameters
        val sign = WebHelper.md5(ConstanceValue.protocolVersion + newsId +
                channelId + per + page + (userId ?: "") + equipmentType + deviceId + version +
                screenSize + ConstanceValue.signKey + signTime)

        // The returned disposable is handed to the presenter through addDisposable in the trailing
        // run block.
        Api.services.getVideoNews(ConstanceValue.protocolVersion,
                newsId,
                channelId,
                per,
                page,
                userId,
                equipmentType,
                deviceId,
                version,
                screenSize,
                ConstanceValue.signKey,
                signTime,
                sign)
                .subscribeIoObserveMain()
                .subscribeWith(object : DisposableObserver<ResultResponse<VideoNews>>() {

                    // Response codes: typeOne with data stores and dispatches it, and typeOne
                    // without data fails. typeTwo only shows the message and leaves the error
                    // layout hidden. errorCodeLogin clears the session and user, posts a
                    // logged-out event, routes to login and fails. errorCodeToken fails silently.
                    // Any other code shows msg when present and fails.
                    override fun onNext(t: ResultResponse<VideoNews>) {
                        if (t.code == ConstanceValue.typeOne) {
                            t.data?.let {
                                // The presenter receives the data before the load or update
                                // callback runs.
                                presenterLazy.data = it
                                if (isRefresh) onNewsUpdated(it) else onNewsLoaded(it)
                            } ?: run {
                                onNewsFailed()
                            }
                        } else if (t.code == ConstanceValue.typeTwo) {
                            showToast(t.msg)
                        } else if (t.code == ConstanceValue.errorCodeLogin) {
                            ZJSApplication.instance.clearSession()
                            ZJSApplication.instance.setUserInfo(UserInfo())
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            onNewsFailed()
                        } else if (t.code == ConstanceValue.errorCodeToken) {
                            onNewsFailed()
                        } else {
                            t.msg?.let { msg -> showToast(msg) }
                            onNewsFailed()
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("NewsObserver", e.message.toString())
                        // showError is posted to the main looper. onNewsFailed runs right away,
                        // before it.
                        Handler(Looper.getMainLooper()).post { showError(e) }
                        onNewsFailed()
                    }

                    override fun onComplete() {
                    }
                }).run {
                    presenterLazy.addDisposable(this)
                }
    }

    /**
     * Handles the first successful load. In order, it starts the related-news request, fills the
     * tags and the recommendation helper, sets the cover, and sets the player source once the wifi
     * check calls back. It then applies the shared update step, binds the header and avatar,
     * attaches the click handlers, fades out the loading overlay after 300 ms, and reveals the
     * vote button if a vote exists.
     */
    private val onNewsLoaded: (VideoNews) -> Unit = {
        if (it.isRelatedNewsShow()) {
            presenterLazy.loadSimilarNews(newsId!!, onSimilarNewsLoaded)
        }
        val interactiveVoteObject = it.interactiveVoteObject
        tags_layout.setTags(it.interactiveVideoTagList?.toMutableList())
        recNewsHelper = RecNewsHelper(layout_broadcast_news, it.interactiveVideoRecNewsList?.toMutableList())
        video_view.cover = it.cover_img_url
        WifiDialogUtils.checkWifiValid(this) {
            // The player gets its source only inside this callback, so playback waits for
            // checkWifiValid to call it.
            video_view.setSource(presenterLazy.playUrl)
        }
        onNewsUpdated(it)
        headerBinding!!.setVideoNews(it)
        headerBinding!!.executePendingBindings()
        it.tag_list?.run {
            this?.size
        }
        Glide.with(this).load(it.portrait_url).apply(Utils.userHeaderOptions).into(img_head)
        initClickListener()
        layout_loading.postDelayed({
            val loadingView = layout_loading
            val progressView = loading
            val animator = ObjectAnimator.ofFloat(loadingView, View.ALPHA, 1f, 0f)
            val animatorOfSubview = ObjectAnimator.ofFloat(progressView, View.ALPHA, 1f, 0f)
            animator.interpolator = AccelerateInterpolator()
            animatorOfSubview.interpolator = AccelerateInterpolator()
            animator.duration = 200
            animatorOfSubview.duration = 100
            // Only the longer 200 ms animation has a listener, and at its end it sets both views
            // to GONE; by then the 100 ms spinner fade has finished.
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    loadingView.visibility = View.GONE
                    progressView.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
            animator.start()
            animatorOfSubview.start()
        }, 300)

        interactiveVoteObject?.let { vote ->
            interactiveVote = vote
            // The vote button opens the same cached dialog that the position ticks update.
            img_news_vote.visibility = View.VISIBLE
            img_news_vote.setOnClickListener {
                getVoteDialog()?.showDialog(supportFragmentManager)
            }
        }
    }

    /**
     * Shared by the first load and the refresh after login. The header is rebound only when
     * original_flag is null or not 1. The comment and like counters are drawn only when allowed,
     * and the icons are disabled otherwise. The follow icon is redrawn, and an ad is bound by
     * style when the item carries newsAd.
     */
    private val onNewsUpdated: (VideoNews) -> Unit = {
        if (it.original_flag == null || it.original_flag.toInt() != 1) {
            headerBinding!!.setVideoNews(it)
            headerBinding!!.executePendingBindings()
        }
        if (presenter.isAllowComment) {
            updateCommentCount()
        } else {
            img_comment.isEnabled = false
        }
        if (presenter.isAllowVote) {
            updateVoteCount()
        } else {
            img_vote.isEnabled = false
        }

        updateFollowState()

        it.newsAd?.let { ad ->
            layout_news_ad.visibility = View.VISIBLE
            NewsUtils.bindAdByStyle(this, layout_news_ad, ad)
        }
    }

    /**
     * Shows the error layout; the tv_retry handler set in onCreate hides it again.
     */
    private val onNewsFailed: () -> Unit = {
        layout_error.visibility = View.VISIBLE
    }

    /**
     * A null or empty list leaves the related panel untouched. Otherwise the list is kept for the
     * bottom dialog and the panel shows the first item's title.
     */
    private val onSimilarNewsLoaded: (ArrayList<News>?) -> Unit = {
        it?.let {
            if (it.isNotEmpty()) {
                layout_related_videos.visibility = View.VISIBLE
                similarNews = it
                layout_related_videos.setTitle(it.get(0).title)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_interactivity_video_news
    }

    override fun createPresenter(): VideoNewsPresenter {
        return VideoNewsPresenter(this)
    }

    /**
     * The player callbacks are wired before the first fetch, so they are already in place when
     * onNewsLoaded sets the source. Retry hides the error, shows the spinner and runs the full
     * first-load path through fetchNews(false).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MusicPlayer.instance.closePlayer()

        // statusBarColor and navigationBarColor need API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.BLACK
            window.navigationBarColor = Color.BLACK
        }

        initVideoComponent()

        tv_retry.setOnClickListener {
            layout_error.visibility = View.GONE
            loading.visibility = View.VISIBLE
            fetchNews(false)
        }

        fetchNews(false)

        initWifiObserver()

    }

    /**
     * Playback timestamps in seconds, filled by playerCallback and read and cleared in onPageEnd.
     */
    private var playStartTime: Long? = null
    private var playEndTime: Long? = null

    /**
     * If playback started but no end was recorded, the page end closes the play span. Example:
     * start 100 with no pause, and a page end at 190 gives endPlaytime 190. Both values are reset
     * after sending, so the next page session records its own span.
     */
    override fun onPageEnd() {
        super.onPageEnd()
        if (playStartTime != null && playEndTime == null) {
            playEndTime = pageEndTime
        }
        presenter.recordAction(UserAction(newsId = newsId,
                type = 18,
                startPlaytime = playStartTime,
                endPlaytime = playEndTime,
                startPageTime = pageStartTime,
                endPageTime = pageEndTime))
        playStartTime = null
        playEndTime = null
    }

    override fun onPause() {
        // Uses the same page name as onResume, so each begin call is paired with an end call.
        TalkingDataSDK.onPageEnd(this, "视频")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        TalkingDataSDK.onPageBegin(this, "视频")
    }

    override fun rewardPoint() {
        // Passes 4 and the news id to UserUtils.addRewardPoint, and shows the value returned by
        // its callback in a Sneaker.
        UserUtils.addRewardPoint(4, newsId) {
            Sneaker.with(this).show("看视频", it)
        }
    }

    private fun showShareDialog() {
        // newsId!!.toLong() throws if the id is missing or not numeric.
        showShareDialog(presenterLazy.createShare(newsId!!.toLong()), this)
    }

    /**
     * Only results that carry an Intent are handled, and that includes the forwarding to super and
     * UMShareAPI. A login result refetches with isRefresh = true, so only onNewsUpdated reruns and
     * the player and tags are not rebuilt.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null) {
            super.onActivityResult(requestCode, resultCode, data)
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
            when (requestCode) {
                ConstanceValue.LOGIN_REQUEST_CODE -> {
                    ZJSApplication.instance.userInfo
                    fetchNews(true)
                }
                ConstanceValue.NEWS_HOME_REQUEST_CODE -> {
                    // The defaults are the presenter's current values, so a result without these
                    // extras compares equal and changes nothing.
                    val followed = data.getBooleanExtra("is_followed", presenter.isConcern)
                    val followCount = data.getIntExtra("follow_count", presenter.mpConcernCount)

                    // Icon, count and flag are updated only when the follow state actually
                    // differs.
                    if (followed != presenter.isConcern) {
                        img_follow.isSelected = followed
                        presenter.mpConcernCount = followCount
                        presenter.isConcern = followed
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Filled only by onSimilarNewsLoaded; read when layout_related_videos is tapped.
     */
    private var similarNews: ArrayList<News>? = null

    /**
     * Created per load in onNewsLoaded. Position ticks before that pass through the null-safe
     * call.
     */
    private var recNewsHelper: RecNewsHelper? = null

    /**
     * The comment-related INewsView callbacks stay empty here. Comments go through
     * CommentSheetDialogFragment, which reports only the count back.
     */
    override fun showCommentList(comments: CommentList) {

    }

    override fun showReplyResult(replyResp: ReplyResp, content: String, replyName: String, position: Int) {

    }

    override fun showCommentPosted(resp: CommentResp, content: String) {

    }

    override fun showFollowFailed() {}

    override fun showCommentsFailed() {
    }

    override fun showCollectResult(res: Int) {
        // A code of 0 counts as collected, and any other value as not collected. The share
        // dialog's collect toggle, if one exists, is synced to match.
        val followed = res == 0
        presenter.isFavorite = followed
        if (followed) {
            showToast(R.string.collect_succeed)
        }
        getShareDialog()?.setCollectSelected(followed)
    }

    override fun onCollectClicked() {
        // Gated by isAllowCollect and the same token and user-id check as follow, with "-1" sent
        // when newsId is null. The result arrives in showCollectResult.
        if (presenter.isAllowCollect) {
            ZJSApplication.instance.loginToken?.let {
                if (it != "") {
                    if (ZJSApplication.instance.userInfo.user_id != null) {
                        presenter.collect(newsId ?: "-1")
                    } else {
                        showToast(R.string.login_first)
                        startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                } else {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } ?: run {
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        } else {
            showToast(getString(R.string.collect_closed))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showFollowResult(res: Int) {
        val followed = res == 0
        presenter.isConcern = followed
        updateFollowState()
        if (presenter.isConcern) {
            showToast(R.string.follow_succeed)
            presenter.mpConcernCount += 1
        } else {
            presenter.mpConcernCount -= 1
        }
    }

    override fun showVoteResult(res: Int) {
        // Same local bookkeeping as follow. Example: likeCount 3 with res 0 becomes 4 and the icon
        // is selected; with another value it becomes 2. updateVoteCount then shows a placeholder
        // when the count drops to 0 or below.
        val liked = res == 0
        presenter.isLiked = liked
        if (presenter.isLiked) {
            presenter.likeCount += 1
        } else {
            presenter.likeCount -= 1
        }
        updateVoteCount()
    }

    override fun onReportClicked() {
        // Gated by isAllowReport and the shared login check. newsId!!.toLong() throws if the id is
        // missing or not numeric.
        if (presenterLazy.isAllowReport) {
            ZJSApplication.instance.loginToken?.let {
                if (it != "") {
                    if (ZJSApplication.instance.userInfo.user_id != null) {
                        ReportBottomActivity.startActivity(this, 0, newsId!!.toLong())
                    } else {
                        showToast(R.string.login_first)
                        startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                } else {
                    showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } ?: run {
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        } else {
            showToast(R.string.report_closed)
        }
    }

    /**
     * Redraws the follow icon from presenter.isConcern without changing any state.
     */
    fun onFollowStateRefresh() {
        updateFollowState()
    }

    /**
     * Called from both initVideoComponent and initClickListener. Back goes through onBackPressed,
     * so finish still builds its result. The toolbar's collect icon is hidden.
     */
    fun setupPlayerToolbar(videoPlayer: SimplePlayerView) {
        videoPlayer.toolbar?.apply {
            findViewById<ImageView>(R.id.back)?.setOnClickListener {
                onBackPressed()
            }
        }
        videoPlayer.toolbar?.findViewById<ImageView>(R.id.collect)?.visibility = View.GONE
    }

    companion object {

        /**
         * The extra keys here must match the lazy readers at the end of the class. position is the
         * initial seek target, and listPosition is echoed back by finish.
         */
        @JvmStatic
        fun newIntent(context: Context?, newsId: String, channelId: Long,
                      position: Long, listPosition: Int?): Intent {
            return Intent(context, InteractiveVideoActivity::class.java).apply {
                putExtra("video_news_id", newsId)
                putExtra(ConstanceValue.channelIdKey, channelId)
                putExtra("video_position", position)
                putExtra("list_position", listPosition)
            }
        }
    }

    /**
     * Set to false after the first ready state so the seek to the passed position happens only
     * once.
     */
    private var mNeedSeek = true

    /**
     * Caches the presenter on first access. LazyThreadSafetyMode.NONE assumes every access comes
     * from the main thread.
     */
    private val presenterLazy: VideoNewsPresenter by lazy(LazyThreadSafetyMode.NONE) {
        presenter
    }

    /**
     * Reading newsId for the first time also copies it into presenter.newsId. The first read is in
     * fetchNews, called from onCreate, so the presenter has the id from then on.
     */
    private val newsId: String? by lazy(LazyThreadSafetyMode.NONE) {
        intent.getStringExtra("video_news_id").apply {
            presenter.newsId = this
        }
    }

    /**
     * Defaults to 0 when the extra is absent. It is part of both the request and its signature.
     */
    private val channelId: Long by lazy(LazyThreadSafetyMode.NONE) {
        intent.getLongExtra(ConstanceValue.channelIdKey, 0)
    }

    /**
     * Bound lazily on first use in onNewsUpdated or onNewsLoaded. The !! at those uses throws if
     * the binding is null.
     */
    private val headerBinding: LayoutInteractiveVideoInfoBinding? by lazy(LazyThreadSafetyMode.NONE) {
        DataBindingUtil.bind<LayoutInteractiveVideoInfoBinding>(interactive_video_info)
    }

    /**
     * 0 when absent, and onVideoStateReady treats 0 as no seek.
     */
    private val position: Long by lazy {
        intent.getLongExtra("video_position", 0)
    }

    /**
     * -1 when absent, and finish then returns no playback result.
     */
    private val listPosition: Int by lazy {
        intent.getIntExtra("list_position", -1)
    }
}
