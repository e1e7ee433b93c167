/*
 * Shows videos in a vertical pager, one page per screen, starting from the news item named in the
 * launching intent and appending related videos as the user swipes. onCreate builds the pager and
 * adapter, wires the listeners, then askData sends a signed request whose result VideoNewsObserver
 * passes to onVideoLoaded or onLoadFailed. The presenter holds the current item's state (like,
 * follow, favourite and comment flags and counts). The result callbacks update that state, then
 * redraw the visible page, taken as RecyclerView child 0. Actions that need a user check the token
 * and user_id, and otherwise open the login screen for a result that reloads data; finish hands
 * playback details back to the caller.
 */
package com.torvenia.zjs.ui.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.OrientationHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.extentions.yes
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.basemvp.BaseNewsActivity
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.model.UserAction
import com.torvenia.zjs.model.VideoNews
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.presenter.VideoNewsPresenter
import com.torvenia.zjs.ui.adapter.VideoNewsAdapter
import com.torvenia.zjs.ui.fragment.CommentSheetDialogFragment
import com.torvenia.zjs.ui.view.Sneaker
import com.torvenia.zjs.ui.view.customDialog.GuideDialog
import com.torvenia.zjs.ui.view.customDialog.UniversalMenuBottomDialog
import com.torvenia.zjs.ui.view.player.SimplePlayerView
import com.torvenia.zjs.ui.view.viewpager.OnViewPagerListener
import com.torvenia.zjs.ui.view.viewpager.ViewPagerLayoutManager
import com.torvenia.zjs.utils.MusicPlayer
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.WifiDialogUtils
import com.torvenia.zjs.utils.getScreenHeight
import com.torvenia.zjs.utils.getScreenWidth
import com.torvenia.zjs.utils.getShareDialog
import com.torvenia.zjs.utils.showShareDialog
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.INewsView
import com.tendcloud.tenddata.TalkingDataSDK
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_video_recommend_news.*

class VideoRecommendActivity : BaseNewsActivity<VideoNewsPresenter>(), INewsView, UniversalMenuBottomDialog.CallBack {

    // A type of 0 marks the author as followed and any other value clears it; the follower count
    // moves by one in the matching direction.
    @SuppressLint("SetTextI18n")
    override fun showFollowResult(type: Int) {
        presenter.isConcern = type == 0
        updateFollowHolder()
        if (presenter.isConcern) {
            showToast(R.string.follow_succeed)
            presenter.mpConcernCount = presenter.mpConcernCount + 1
        } else {
            presenter.mpConcernCount = presenter.mpConcernCount - 1
        }
    }

    // Redraws the follow control from the presenter's current isConcern, so the view matches the
    // stored state after a failed or blocked follow.
    override fun showFollowFailed() {
        updateFollowHolder()
    }

    override fun showVoteResult(type: Int) {
        // A type of 0 means liked and any other value means not liked; the like count is adjusted
        // by one to match.
        presenter.isLiked = type == 0
        presenter.isLiked.yes {
            presenter.likeCount = presenter.likeCount + 1
        }.otherwise {
            presenter.likeCount = presenter.likeCount - 1
        }
        // A fresh holder wraps attached child 0; the pager shows one page at a time, so child 0 is
        // treated as the visible page.
        val holder = BaseViewHolder(rv_video_recommend.getChildAt(0))
        adapter.updateVoteState(holder, presenter.data as VideoNews)
    }

    // Collecting is gated in order: the presenter must allow it, a token must be stored and the
    // user info must have a user_id. A missing token or id opens LoginActivity with
    // LOGIN_REQUEST_CODE, and onActivityResult then reloads the data.
    override fun onCollectClicked() {
        presenter.isAllowCollect.yes {
            if (TextUtils.isEmpty(ZJSApplication.instance.getToken())) {
                showToast(R.string.login_first)
                startActivityForResult(Intent(this@VideoRecommendActivity, LoginActivity::class.java), ConstanceValue.LOGIN_REQUEST_CODE)
            } else {
                if (null != ZJSApplication.instance.getUserInfo().user_id) {
                    // Uses the loaded item's news_id when present, otherwise the id from the
                    // intent.
                    presenter.collect(presenter.data.news_id ?: newsId)
                } else {
                    showToast(R.string.login_first)
                    startActivityForResult(Intent(this@VideoRecommendActivity, LoginActivity::class.java), ConstanceValue.LOGIN_REQUEST_CODE)

                }
            }
        }.otherwise {
            showToast(getString(R.string.collect_closed))
        }

    }

    // Same gating as collecting; the report screen takes the item id as a Long, so the id must be
    // numeric text or toLong throws.
    override fun onReportClicked() {
        p.isAllowReport.yes {
            if (TextUtils.isEmpty(ZJSApplication.instance.getToken())) {
                showToast(R.string.login_first)
                startActivityForResult(Intent(this@VideoRecommendActivity, LoginActivity::class.java), ConstanceValue.LOGIN_REQUEST_CODE)
            } else {
                if (null != ZJSApplication.instance.getUserInfo().user_id) {
                    ReportBottomActivity.startActivity(this, 0, (presenter.data.news_id ?: newsId).toLong())
                } else {
                    showToast(R.string.login_first)
                    startActivityForResult(Intent(this@VideoRecommendActivity, LoginActivity::class.java), ConstanceValue.LOGIN_REQUEST_CODE)
                }
            }
        }.otherwise {
            showToast(R.string.report_closed)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // All handling here, including super and the share SDK callback, happens only when the
        // result carries an Intent.
        data?.let {
            super.onActivityResult(requestCode, resultCode, it)
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, it)

            if (null != ConstanceValue.LOGIN_REQUEST_CODE && requestCode == ConstanceValue.LOGIN_REQUEST_CODE) {
                // 登录状态更新，重新获取数据
                ZJSApplication.instance.getUserInfo()
                // Reloads page 1 with isRefresh true; the observer stores the new data on the
                // presenter but routes it to the empty refresh callback set in askData, so the
                // pager list is not changed.
                askData(true)
            } else if (null != ConstanceValue.NEWS_HOME_REQUEST_CODE && requestCode == ConstanceValue.NEWS_HOME_REQUEST_CODE) {
                // 关注状态更新
                val isFollowed = it.getBooleanExtra("is_followed", presenter.isConcern)
                // Both extras default to the current presenter values, so a result without them
                // leaves follow state untouched.
                val followCount = it.getIntExtra("follow_count", presenter.mpConcernCount)
                // The returned count is applied only when the follow state changed, e.g. followed
                // true to false with follow_count 11 sets the count to 11 and redraws.
                if (isFollowed != presenter.isConcern) {
                    presenter.mpConcernCount = followCount
                    presenter.isConcern = isFollowed
                    updateFollowHolder()
                }
            }
        }

    }

    override fun finish() {
        // Results are set only once presenter data is loaded. When a list position was passed, the
        // second setResult replaces the first and reports whether the player status equals 4, the
        // current play position and that list position.
        p.dataIsInit().yes {
            if (!p.isFavorite) {
                setResult(Activity.RESULT_OK)
            }
            if (listPosition != -1) {
                val isPlayFinish = video_view.getPlayerStatus() == 4
                val duration = video_view.currentPosition
                val intent = Intent()
                intent.putExtra("isPlayFinish", isPlayFinish)
                intent.putExtra("position", listPosition)
                intent.putExtra("duration", duration)
                setResult(Activity.RESULT_OK, intent)
            }
        }
        super.finish()

    }

    lateinit var adapter: VideoNewsAdapter
    lateinit var layoutManager: ViewPagerLayoutManager
    // Play start and end times for the next action record; onPageEnd fills a missing end from
    // pageEndTime, sends them and clears both.
    var pageStartTimeRecord: Long? = null
    var pageEndTimeRecord: Long? = null
    /***************************** presenter ******************************/
    val p by lazy(LazyThreadSafetyMode.NONE) { presenter }

    /***************************** params ******************************/
    val newsId by lazy(LazyThreadSafetyMode.NONE) {
        intent.getStringExtra("video_news_id").apply {
            presenter.newsId = this
        }
    }
    // Defaults to 0 when the intent carries no channel id.
    val channelId by lazy(LazyThreadSafetyMode.NONE) { intent.getLongExtra(ConstanceValue.channelIdKey, 0) }
    // -1 means no list position was given, and finish then sends no playback extras.
    val listPosition by lazy { intent.getIntExtra("list_position", -1) }

    // Success path of askData: adds the first item, fades the loading overlay after 300 ms, then
    // asks the presenter for more videos for the same news id and appends them.
    val onVideoLoaded: (VideoNews) -> Unit = { data ->

        adapter.addData(data)
        /*** 加载相关 ****/
        layout_loading.postDelayed({
            // 设置动画
            val loadingLayout = layout_loading
            val loadingView = loading
            // The overlay fades over 200 ms and the spinner over 100 ms; only the longer
            // animation's end hides both views, so neither disappears before the overlay has
            // faded.
            val animator = ObjectAnimator.ofFloat(loadingLayout, View.ALPHA, 1.0f, 0.0f)
            val animatorOfSubview = ObjectAnimator.ofFloat(loadingView, View.ALPHA, 1.0f, 0.0f)
            animator.interpolator = AccelerateInterpolator()
            animatorOfSubview.interpolator = AccelerateInterpolator()
            animator.duration = 200L
            animatorOfSubview.duration = 100L
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {}

                override fun onAnimationEnd(p0: Animator?) {
                    loadingLayout.visibility = View.GONE
                    loadingView.visibility = View.GONE
                }
                override fun onAnimationCancel(p0: Animator?) {}

                override fun onAnimationStart(p0: Animator?) {}
            })
            animator.start()
            animatorOfSubview.start()
        }, 300L)

        // 加载更多
        p.loadVideoList(newsId) { list -> adapter.addData(list) }
    }

    // Shared by empty data, failure codes and request errors; the retry button on this layout
    // hides it again and calls askData.
    val onLoadFailed: () -> Unit = {

        layout_error.visibility = View.VISIBLE
    }

    /**
     * 初始化方法
     */

    fun initViews() {
        layoutManager = object : ViewPagerLayoutManager(this@VideoRecommendActivity, OrientationHelper.VERTICAL) {
            // Vertical paging is disabled while requestedOrientation is sensor landscape, so
            // swipes do not change videos in that mode.
            override fun canScrollVertically(): Boolean {
                return orientation == OrientationHelper.VERTICAL && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        }
        // The adapter starts empty; items arrive through addData from onVideoLoaded and
        // loadMoreIfNeeded.
        val list = mutableListOf<VideoNews>()
        adapter = VideoNewsAdapter(list)

        rv_video_recommend.layoutManager = layoutManager
        adapter.bindToRecyclerView(rv_video_recommend)
    }

    fun enterFullScreenAt(pos: Int) {
        // pos indexes attached child views, not adapter positions.
        val itemView = rv_video_recommend.getChildAt(pos)
        adapter.enterFullScreen(itemView)
    }

    fun playVideoAt(pos: Int) {
        // Always plays through child 0, the page on screen, while pos is passed to the adapter
        // with a copy of the presenter's video URLs; WifiDialogUtils decides when the play block
        // runs.
        val itemView = rv_video_recommend.getChildAt(0)
        WifiDialogUtils.checkWifiValid(this) {
            adapter.playVideo(itemView, pos, p.videoUrls.toMutableList())
        }
    }

    fun showShareDialog() {
        p.let {
            showShareDialog(it.createShare((presenter.data.news_id
                    ?: newsId).toLong()), this)
        }
    }

    fun loadMoreIfNeeded(position: Int) {
        // Loads more when 1 to 5 items remain after the selected position. With 20 items, position
        // 16 leaves 4 and loads, position 19 leaves 1 and loads, and position 10 leaves 10 and
        // does not. Each selection in that range sends another request.
        val remain = adapter.data.size - position
        if (remain in 1..5) {
            p.loadVideoList(newsId) { list -> adapter.addData(list) }
        }
    }

    fun initListener() {
        layoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                Log.e("OnViewPagerListener"," onInitComplete")
                // Plays the first page once the pager has laid it out.
                playVideoAt(0)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.e("OnViewPagerListener","释放位置:" + position + " 下一页:" + isNext)
                // A release while going back puts child 1 in full screen; otherwise child 0.
                enterFullScreenAt(if (!isNext) 1 else 0)
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.e("OnViewPagerListener","选中位置:" + position + "  是否是滑动到底部:" + isBottom)
                // Makes the selected item the presenter's current data before playback and the
                // paging check, so later button actions act on it.
                p.data = adapter.data[position]
                playVideoAt(position)
                loadMoreIfNeeded(position)
            }

        })

        adapter.setOnItemChildClickListener { _, view, _ ->
            when (view.id) {
                // Voting uses the same permission, token and user_id gating as collecting.
                R.id.btn_vote -> {
                    presenter.isAllowVote.yes {
                        if (TextUtils.isEmpty(ZJSApplication.instance.getToken())) {
                            showToast(R.string.login_first)
                            startActivityForResult(Intent(this@VideoRecommendActivity, LoginActivity::class.java), ConstanceValue.LOGIN_REQUEST_CODE)
                        } else {
                            if (null != ZJSApplication.instance.getUserInfo().user_id) {
                                presenter.vote(presenter.data.news_id ?: newsId)
                            } else {
                                showToast(R.string.login_first)
                                startActivityForResult(Intent(this@VideoRecommendActivity, LoginActivity::class.java), ConstanceValue.LOGIN_REQUEST_CODE)
                            }
                        }
                    }.otherwise {
                        showToast(getString(R.string.vote_closed))
                    }
                }

                R.id.btn_follow -> {

                    // Follow has no presenter permission check. When login is missing,
                    // showFollowFailed redraws the button from the current state before
                    // LoginActivity opens.
                    if (TextUtils.isEmpty(ZJSApplication.instance.getToken())) {
                        showToast(R.string.login_first)
                        showFollowFailed()
                        startActivityForResult(Intent(this@VideoRecommendActivity, LoginActivity::class.java), ConstanceValue.LOGIN_REQUEST_CODE)
                    } else {
                        if (null != ZJSApplication.instance.getUserInfo().user_id) {
                            presenter.follow()
                        } else {
                            showToast(R.string.login_first)
                            showFollowFailed()
                            startActivityForResult(Intent(this@VideoRecommendActivity, LoginActivity::class.java), ConstanceValue.LOGIN_REQUEST_CODE)

                        }
                    }

                }

                R.id.tv_name -> {

                    // Opens the author's home for a result; onActivityResult reads the follow
                    // state it returns.
                    startActivityForResult(NewsAccountHomeActivity.newIntent(this@VideoRecommendActivity, presenter.mpId), ConstanceValue.NEWS_HOME_REQUEST_CODE)
                }

                R.id.btn_share -> {
                    showShareDialog()

                }

                R.id.btn_comment -> {
                    presenter.isAllowComment.yes {
                        val commentNewsId = presenter.data.news_id ?: newsId
                        val commentDialog = CommentSheetDialogFragment.newsInstance(commentNewsId)
                        // The dialog reports new comment counts through this listener, which
                        // stores each count and redraws the visible page.
                        commentDialog.setCommentCountListener { newCount ->
                            run {
                                presenter.commentCount = newCount
                                updateCommentHolder()
                            }
                        }
                        commentDialog.show(supportFragmentManager, "CommentSheetDialogFragment")
                    }.otherwise {
                        showToast(R.string.comment_closed)
                    }
                }
            }
        }

        tv_retry.setOnClickListener {

            // Retry hides the error view, shows the spinner and requests page 1 again as a normal
            // load.
            layout_error.visibility = View.GONE
            loading.visibility = View.VISIBLE
            askData(false)
        }

        back_btn.setOnClickListener {
            // 返回键监听

            val itemView = rv_video_recommend.getChildAt(0)
            // With a page attached, the adapter decides what back does; with none, the activity
            // finishes.
            if (itemView != null) {
                adapter.onBackPressed(itemView)
            } else {
                finish()
            }
        }
    }

    override fun rewardPoint() {

        // Points are requested only after data is loaded, and the amount passed to the callback is
        // shown in a Sneaker.
        if (presenter.dataIsInit()) {
            val contentId = presenter.data.news_id

            UserUtils.addRewardPoint(4, contentId ?: newsId) { point ->
                Sneaker.with(this)
                        .show("看视频", point)

            }
        }
    }

    override fun onPageEnd() {
        super.onPageEnd()
        // If play started but no end was recorded, the page end time is used as the play end.
        if (null != pageStartTimeRecord && null == pageEndTimeRecord) {
            pageEndTimeRecord = pageEndTime
        }

        val contentId = if (presenter.dataIsInit()) presenter.data.news_id else null
        // Type 18 is sent together with play and page start and end times; the play fields are
        // null when no playback was recorded.
        val action = UserAction(
                newsId = contentId ?: newsId,
                type = 18,
                startPlaytime = pageStartTimeRecord,
                endPlaytime = pageEndTimeRecord,
                startPageTime = pageStartTime,
                endPageTime = pageEndTime
        )
        presenter.recordAction(action)
        // Cleared so the next page visit starts a fresh record.
        pageStartTimeRecord = null
        pageEndTimeRecord = null
    }


    override fun showCollectResult(type: Int) {

        // 0 means collected; only that case shows a toast, and an existing share dialog reflects
        // the new state either way.
        val collected = type == 0
        presenter.isFavorite = collected

        collected.yes {
            showToast(R.string.collect_succeed)
        }
        this@VideoRecommendActivity.getShareDialog()?.let {
            it.setCollectSelected(collected)
        }
    }

    /**
     * 网络请求
     */
    fun askData(isRefresh: Boolean) {
        // Always requests page 1 with up to 20 items.
        val page = 1
        val limit = 20
        val salt = System.currentTimeMillis().toString()

        /******************** 获取设备类型*****************************/
        val equipment_type = ZJSApplication.instance.equipmentType2
        /******************** 获取设备Id*****************************/
        val device_id = UserUtils.getDeviceId()
        /******************** 获取版本号*****************************/
        val version = ZJSApplication.instance.version2
        /******************** 获取屏幕分辨率*****************************/
        val context = ZJSApplication.instance.applicationContext
        // Screen size as width*height, e.g. 1080*2340.
        val kpi = "${context.getScreenWidth()}" +
                "*${context.getScreenHeight()}"

        val userId = ZJSApplication.instance.getUserInfo().user_id
        // The signature uses an empty string for a missing user id, while the request itself sends
        // userId unchanged.
        val uid = userId ?: ""

        // The request fields are joined in this fixed order, then the sign key and salt, and the
        // MD5 of the result is sent as the last argument. Any change to a field or its order must
        // match the request parameters.
        val str = ConstanceValue.protocolVersion.toString() +
                newsId.toString() +
                channelId.toString() +
                limit.toString() +
                page.toString() +
                uid +
                equipment_type +
                device_id +
                version +
                kpi + ConstanceValue.signKey + salt

        // The observer's callbacks are filled before subscribeWith; refresh success is a no-op,
        // and every failure path shows the error layout.
        val signInfo = Api.services.getVideoNews(ConstanceValue.protocolVersion, newsId, channelId, limit, page, userId, equipment_type, device_id, version, kpi, ConstanceValue.signKey, salt, WebHelper.md5(str))
                .subscribeIoObserveMain().subscribeWith(VideoNewsObserver().apply {
                    presenter = p
                    this.isRefresh = isRefresh
                    onRefreshSuccess = {}
                    onSuccess = onVideoLoaded
                    onEmptyData = onLoadFailed
                    onFailure = onLoadFailed
                    onRequestError = onLoadFailed
                })
        // Registered with the presenter so the subscription can be disposed along with it.
        p.addDisposable(signInfo)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pauses the app's music player so it does not play over the video.
        MusicPlayer.instance.pause()

        // Bar colours can be set only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.BLACK
            window.navigationBarColor = Color.BLACK
        }
        // initViews must run first, since it creates the layoutManager and adapter that
        // initListener and askData use.
        initViews()
        initListener()
        askData(false)
        registerWifiObserver()
        showGuideOnce()
    }

    fun registerWifiObserver() {
        // On a switch from Wi-Fi to mobile data, a video playing on the visible page is paused and
        // resumes only through the dialog's callback.
        LiveEventBus.get("wifi_status_changed_2_mobile", Int::class.javaObjectType).observe(this, Observer<Int> {
            if (rv_video_recommend != null) {
                val childAt = rv_video_recommend.getChildAt(0)
                // 当前页中的播放器
                val playerView = findPlayerView(childAt)
                if (playerView != null && playerView.isPlaying) {
                    playerView.pausePlayback()
                    WifiDialogUtils.wifiInvalidDialog(this) {
                        playerView.startPlayback()
                    }
                }
            }
        })
    }

    // Depth-first search that returns the first SimplePlayerView in the tree; null input or no
    // match returns null.
    private fun findPlayerView(view: View?): SimplePlayerView? {
        if (view is SimplePlayerView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findPlayerView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    fun updateCommentHolder() {
        // Redraws the comment count on child 0 from presenter.data.
        val holder = BaseViewHolder(rv_video_recommend.getChildAt(0))
        adapter.updateCommentState(holder, presenter.data as VideoNews)
    }

    fun showGuideOnce() {

        // The flag is written right after the guide is shown, so it appears once until app data is
        // cleared, even if dismissed at once.
        val isGuided = SharedPreferencesMgr.getBoolean("guide_video_recommend", false)
        if (!isGuided) {
            GuideDialog(this, R.layout.view_stub_guide_video_recommend).show()
            SharedPreferencesMgr.setBoolean("guide_video_recommend", true)
        }
    }

    fun updateFollowHolder() {
        val holder = BaseViewHolder(rv_video_recommend.getChildAt(0))
        adapter.updateFollowState(holder, presenter.data as VideoNews)
    }

    override fun onPause() {
        // Analytics page timing ends before the base pause and begins after the base resume.
        TalkingDataSDK.onPageEnd(this, "视频")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        TalkingDataSDK.onPageBegin(this, "视频")
    }

    override fun showCommentsFailed() {
    }

    override fun showReplyResult(replyResp: ReplyResp, content: String, replyName: String, replyPosition: Int) {
    }

    override fun getLayoutId(): Int = R.layout.activity_video_recommend_news

    companion object {

        @JvmStatic
        fun newIntent(context: Context?, newsId: String, channelId: Long, position: Long, listPosition: Int?): Intent {
            // position is stored as video_position; list_position comes back in finish's result
            // when it is not -1.
            return Intent(context, VideoRecommendActivity::class.java).apply {
                putExtra("video_news_id", newsId)
                putExtra(ConstanceValue.channelIdKey, channelId)
                putExtra("video_position", position)
                putExtra("list_position", listPosition)
            }
        }
    }

    override fun createPresenter(): VideoNewsPresenter {
        // The presenter receives this activity as its view.
        return VideoNewsPresenter(this)
    }

    override fun showCommentList(comments: CommentList) {
    }

    override fun showCommentPosted(resp: CommentResp, content: String) {

    }

}
