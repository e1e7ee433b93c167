/*
 * Shows one live-video news item and adapts the screen to its live state: a countdown notice for
 * 0, a live stream with chat danmaku for 1, an ended card for 2 and a rerun video for 3. getNews
 * fetches the item by the id and channel from the launching intent and hands it to the presenter,
 * which then holds the data and the like, comment and favorite state that the view methods read
 * and toggle. Each playable state inflates an inline player and a fullscreen player from
 * ViewStubs, and back moves the player from the fullscreen view to the inline one through
 * transferPlayer. For a live item, chat messages reach handleMessage through a Handler registered
 * with LiveKit, after requestRoomToken and the chat connection. The start and stop times that
 * playerCallback records are reported with the page times in onPageEnd.
 */
package com.torvenia.zjs.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewStub
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.view.CoverImageView
import com.torvenia.common.component.view.IOSLoadingView
import com.torvenia.common.component.viewGroup.SToolbar
import com.torvenia.common.extentions.permission.checkPermission
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.extentions.toSeconds
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.dp2px
import com.torvenia.common.utils.toCappedString
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.basemvp.BaseLiveNewsActivity
import com.torvenia.zjs.databinding.ActivityVideoLiveNewsBinding
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserAction
import com.torvenia.zjs.model.VideoLiveNews
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.presenter.VideoLivePresenter
import com.torvenia.zjs.ui.adapter.MultiLineLiveAdapter
import com.torvenia.zjs.ui.adapter.VideoLivePagersAdapter
import com.torvenia.zjs.ui.fragment.LiveCommentFragment
import com.torvenia.zjs.ui.fragment.VideoLiveDescFragment
import com.torvenia.zjs.ui.view.AutoCommitListener
import com.torvenia.zjs.ui.view.SecretVideoInputDialog
import com.torvenia.zjs.ui.view.Sneaker
import com.torvenia.zjs.ui.view.commentview.createComment
import com.torvenia.zjs.ui.view.customDialog.SendMsgDialog
import com.torvenia.zjs.ui.view.customDialog.UniversalMenuBottomDialog
import com.torvenia.zjs.ui.view.customDialog.VideoShareDialog
import com.torvenia.zjs.ui.view.player.LivePlayerView
import com.torvenia.zjs.ui.view.player.PlayerView
import com.torvenia.zjs.ui.view.player.SimplePlayerView
import com.torvenia.zjs.utils.ContextExt
import com.torvenia.zjs.utils.LiveKit
import com.torvenia.zjs.utils.LogUtils
import com.torvenia.zjs.utils.MusicPlayer
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.WifiDialogUtils
import com.torvenia.zjs.utils.countdowntimer.CountDownTimerSupport
import com.torvenia.zjs.utils.countdowntimer.OnCountDownTimerListener
import com.torvenia.zjs.utils.ushare
import com.tendcloud.tenddata.TalkingDataSDK
import com.umeng.socialize.UMShareAPI
import io.reactivex.observers.DisposableObserver
import io.reactivex.rxkotlin.subscribeBy
import io.rong.imlib.RongIMClient
import io.rong.message.TextMessage
import java.text.MessageFormat
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding

/**
 * Acts as the share menu's callback for collect and report, and as the Handler callback that turns
 * chat messages into danmaku.
 */
class VideoLiveNewsActivity : BaseLiveNewsActivity(), UniversalMenuBottomDialog.CallBack, Handler.Callback {

    /**
     * Holds the launch intent builder and static forwarders that let code outside the class body
     * reach this activity's private members and steps.
     */
    companion object {
        @JvmStatic
        fun newIntent(context: Context?, newsId: String, channelId: Long): Intent {
            val intent = Intent(context, VideoLiveNewsActivity::class.java)
            intent.putExtra("video_live_news_id", newsId)
            intent.putExtra(ConstanceValue.CHANNEL_ID, channelId)
            return intent
        }

        // The screen's steps as its observers, callbacks and listeners call them
        @JvmStatic
        internal fun bindNewsOf(activity: VideoLiveNewsActivity, news: VideoLiveNews) = activity.bindNews(news)

        @JvmStatic
        internal fun initViewOf(activity: VideoLiveNewsActivity, news: VideoLiveNews) = activity.initView(news)

        @JvmStatic
        internal fun doSecretInput(activity: VideoLiveNewsActivity) = activity.showSecretVideoInputDialog()

        @JvmStatic
        internal fun onLoadFailed(activity: VideoLiveNewsActivity) = activity.showErrorLayout()

        /** No chat token: the chat stays offline, and with it the danmaku toggle. */
        @JvmStatic
        internal fun onPlayStateIdle(activity: VideoLiveNewsActivity) {
            // The safe call leaves things unchanged when no view with this id is in the current
            // hierarchy.
            activity.findViewById<ImageView>(R.id.btn_danmaku)?.visibility = GONE
        }

        @JvmStatic
        internal fun connectChatOf(activity: VideoLiveNewsActivity, roomId: String) = activity.connectChat(roomId)

        @JvmStatic
        internal fun presenterOf(activity: VideoLiveNewsActivity) = activity.presenter

        /**
         * Gives an empty string instead of null when the intent carried no id.
         */
        @JvmStatic
        internal fun newsIdOf(activity: VideoLiveNewsActivity) = activity.newsId ?: ""

        @JvmStatic
        internal fun sendCommentDialogOf(activity: VideoLiveNewsActivity) = activity.sendCommentDialog

        @JvmStatic
        internal fun doStartPlay(activity: VideoLiveNewsActivity) = activity.startPlay()
    }

    override fun createPresenter(): VideoLivePresenter {
        return VideoLivePresenter(this)
    }

    /**
     * Narrows the base class's presenter to VideoLivePresenter on first access; the cast throws if
     * the base holds any other type.
     */
    override val presenter: VideoLivePresenter by lazy { super.presenter as VideoLivePresenter }

    override fun getLayoutId() = R.layout.activity_video_live_news

    /**
     * Null when the extra is missing; the report and share paths call newsId!!.toLong(), which
     * throws on null or on a non-numeric id.
     */
    private val newsId by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra("video_live_news_id") }

    /**
     * Falls back to 0 when the intent has no channel extra.
     */
    private val channelId: Long by lazy(LazyThreadSafetyMode.NONE) { intent.getLongExtra(ConstanceValue.CHANNEL_ID, 0) }

    private lateinit var pagerAdapter: VideoLivePagersAdapter

    /**
     * Reloads the whole screen with recreate() when a push broadcast names this same news id. It
     * is registered in initView only for live items and unregistered in onDestroy under the
     * matching live-status check.
     */
    private val jPushReceiver by lazy(LazyThreadSafetyMode.NONE) {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (TextUtils.equals(intent.getStringExtra("news_id"), newsId)) {
                    recreate()
                }
            }
        }
    }

    /**
     * Routes LiveKit chat messages to handleMessage; it is added in initLivingLayout and removed
     * in onDestroy.
     */
    private val handler: Handler by lazy(LazyThreadSafetyMode.NONE) { Handler(this) }

    /**
     * Built on first use by the factory passed as the lazy initializer; showCommentPosted clears
     * and dismisses this same instance.
     */
    private val sendCommentDialog: SendMsgDialog by lazy(LazyThreadSafetyMode.NONE, SendMsgDialogFactory(this))

    private lateinit var rootBinding: ActivityVideoLiveNewsBinding

    /**
     * Only the notice screen starts a timer; onDestroy stops it.
     */
    private var countDownTimer: CountDownTimerSupport? = null
    /**
     * Both share dialogs are created once in onShareClick and reused on later taps.
     */
    private var menuDialog: UniversalMenuBottomDialog? = null
    private var shareDialog: VideoShareDialog? = null
    /**
     * enterTime and leaveTime are in seconds from playerCallback; null means no play start or stop
     * has been seen since the last onPageEnd.
     */
    private var enterTime: Long? = null
    private var leaveTime: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops any app music so it does not play over the video.
        MusicPlayer.instance.pause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // On Lollipop and later the window draws behind transparent system bars, so content lays
        // out under them; commonToolbarSetting pads toolbars by the status bar height for this
        // reason.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // In day mode dark status and navigation icons are requested; at night the two light-bar
        // bits are masked off, keeping the other visibility flags.
        val isDay = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val vis = decorView.systemUiVisibility
            decorView.systemUiVisibility = if (isDay) {
                vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }

        // The content view must be set before any find call below, because find throws when the id
        // is missing.
        rootBinding = DataBindingUtil.setContentView(this, getLayoutId())
        // The first load builds the screen; a later getNews(true) only rebinds it.
        getNews(false)
        // Retry hides the error layout, shows the spinner again and repeats the first-load
        // request.
        find<TextView>(R.id.tv_retry).setOnClickListener {
            find<LinearLayout>(R.id.layout_error).visibility = GONE
            find<IOSLoadingView>(R.id.loading).visibility = VISIBLE
            getNews(false)
        }
        initWifiObserver()
    }

    /**
     * Cleans up only what a loaded live item set up, and getLiveStatus is read only after
     * dataIsInit returns true.
     */
    override fun onDestroy() {
        countDownTimer?.stop()
        if (presenter.dataIsInit() && presenter.getLiveStatus() == 1) {
            // Leaves the chat room; both result callbacks do nothing.
            LiveKit.quitChatRoom(object : RongIMClient.OperationCallback() {
                override fun onSuccess() {
                }

                override fun onError(code: RongIMClient.ErrorCode?) {
                }
            })
            LiveKit.removeHandler(handler)
            unregisterReceiver(jPushReceiver)
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result to the share SDK so its share and login flows can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        // After login the news is fetched again as a refresh, so bindNews picks up the user's own
        // follow, like and comment state.
        if (requestCode == ConstanceValue.LOGIN_REQUEST_CODE) {
            ZJSApplication.instance.userInfo
            getNews(true)
        } else if (requestCode == ConstanceValue.FOLLOW_REQUEST_CODE && data != null) {
            // Each extra falls back to the presenter's current value when the follow screen did
            // not send it.
            val isConcern = data.getBooleanExtra("is_followed", presenter.isConcern)
            val followCount = data.getIntExtra("follow_count", presenter.mpConcernCount)
            // Prefers the fragment instance held by the FragmentManager and falls back to position
            // 0 of the pager adapter.
            val fragment = supportFragmentManager.fragments.filterIsInstance<VideoLiveDescFragment>().firstOrNull() ?: pagerAdapter.getItem(0) as VideoLiveDescFragment
            fragment.updateFollowStatus(isConcern, followCount)
        }
    }

    /**
     * While a fullscreen player is visible, back returns it to the inline view rather than leaving
     * the screen. findViewById is used because the fullscreen stub exists only for rerun (3) and
     * live (1) items.
     */
    override fun onBackPressed() {
        if (presenter.dataIsInit() && presenter.getLiveStatus() == 3) {
            val scvFull = findViewById<SimplePlayerView>(R.id.full_video_rerun)
            if (scvFull != null && scvFull.visibility == VISIBLE) {
                val scv = find<SimplePlayerView>(R.id.video_view_rerun)
                transferPlayer(scv, scvFull)
                return
            }
        }
        if (presenter.dataIsInit() && presenter.getLiveStatus() == 1) {
            val scvFull = findViewById<LivePlayerView>(R.id.full_video_living)
            if (scvFull != null && scvFull.visibility == VISIBLE) {
                val scv = find<LivePlayerView>(R.id.video_view_living)
                transferPlayer(scv, scvFull)
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Same rules as the collect icon in initOnClickListener: the collect switch must be on, the
     * token non-empty and a user id present; otherwise login opens for a result, and
     * onActivityResult then refreshes.
     */
    override fun onCollectClicked() {
        if (presenter.isAllowCollect) {
            if (ZJSApplication.instance.token != null && ZJSApplication.instance.token != "") {
                if (ZJSApplication.instance.userInfo.user_id != null) {
                    presenter.collect(newsId)
                } else {
                    ContextExt.showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                ContextExt.showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        } else {
            ContextExt.showToast(R.string.collect_closed)
        }
    }

    /**
     * Uses the same login rules as collect; the news id is sent as a Long, so it must be numeric.
     */
    override fun onReportClicked() {
        if (presenter.isAllowReport) {
            if (ZJSApplication.instance.token != null && ZJSApplication.instance.token != "") {
                if (ZJSApplication.instance.userInfo.user_id != null) {
                    ReportBottomActivity.startActivity(this, 0, newsId!!.toLong())
                } else {
                    ContextExt.showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                ContextExt.showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        } else {
            ContextExt.showToast(R.string.report_closed)
        }
    }

    /**
     * Flips the local favorite flag instead of reading the argument; a toast appears only when the
     * item becomes a favorite, and an open menu dialog shows the new state.
     */
    override fun showCollectResult(favorite: Int) {
        presenter.isFavorite = !presenter.isFavorite
        if (presenter.isFavorite) {
            ContextExt.showToast(R.string.collect_succeed)
        }
        menuDialog?.setCollectSelected(presenter.isFavorite)
    }

    /**
     * Flips the like and moves the count by one. For example, count 0 liked becomes 1 and the
     * label appears; unliking from 1 goes back to 0 and the label hides, which matches the rule in
     * refreshVoteCount.
     */
    override fun showVoteResult(praise: Int) {
        presenter.isLiked = !presenter.isLiked
        find<ImageView>(R.id.img_vote).isSelected = presenter.isLiked
        if (presenter.isLiked) {
            presenter.likeCount = presenter.likeCount + 1
            find<TextView>(R.id.vote_count).text = presenter.likeCount.toCappedString()
            if (presenter.likeCount == 1) {
                find<TextView>(R.id.vote_count).visibility = VISIBLE
            }
        } else {
            presenter.likeCount = presenter.likeCount - 1
            find<TextView>(R.id.vote_count).text = presenter.likeCount.toCappedString()
            if (presenter.likeCount == 0) {
                find<TextView>(R.id.vote_count).visibility = GONE
            }
        }
    }

    /**
     * Ends the analytics page that onResume begins under the same name.
     */
    override fun onPause() {
        TalkingDataSDK.onPageEnd(this, "\u76f4\u64ad")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        TalkingDataSDK.onPageBegin(this, "\u76f4\u64ad")
        // Dismisses a progress dialog that may still be left under this tag when the screen comes
        // back.
        val progressDialog: DialogFragment? = supportFragmentManager.findFragmentByTag("transparent_progress_dialog")
                as ProgressDialog?
        if (progressDialog != null) {
            progressDialog.dialog?.dismiss()
        }
    }

    /**
     * Reports the play and page times as one action. If play started and no stop was recorded, the
     * page end counts as the stop: enterTime 100, leaveTime null and pageEndTime 160 report play
     * from 100 to 160.
     */
    override fun onPageEnd() {
        super.onPageEnd()
        if (enterTime != null && leaveTime == null) {
            leaveTime = pageEndTime
        }
        val action = UserAction(newsId = newsId, type = 5, startPlaytime = enterTime,
                endPlaytime = leaveTime, startPageTime = pageStartTime, endPageTime = pageEndTime)
        presenter.recordAction(action)
        // The reset lets the next visible period record fresh times.
        enterTime = null
        leaveTime = null
    }

    /**
     * Handles what 0 only while the item is live. msg.obj must be a TextMessage, or the cast
     * throws.
     */
    override fun handleMessage(msg: Message?): Boolean {
        if (msg != null && msg.what == 0 && presenter.getLiveStatus() == 1) {
            val content = msg.obj as TextMessage
            LogUtils.logError(content.content)
            val svNot = findViewById<LivePlayerView>(R.id.video_view_living)
            // The inline player always gets the danmaku; the fullscreen player gets it only while
            // it is showing.
            svNot?.addDanmaku(content.content, true)
            val scvFull = findViewById<LivePlayerView>(R.id.full_video_living)
            if (scvFull != null && scvFull.visibility == VISIBLE) {
                val scvFull1 = findViewById<LivePlayerView>(R.id.full_video_living)
                scvFull1?.addDanmaku(content.content, true)
            }
        }
        // Returns false, so the message counts as not consumed.
        return false
    }

    private fun showErrorLayout() {
        find<LinearLayout>(R.id.layout_error).visibility = VISIBLE
    }

    private fun onLoadComplete() {
    }

    /**
     * Shows the capped count only when it is above zero and hides the label otherwise.
     */
    private fun refreshCommentCount() {
        if (presenter.commentCount > 0) {
            find<TextView>(R.id.comment_count).visibility = VISIBLE
            find<TextView>(R.id.comment_count).text = presenter.commentCount.toCappedString()
        } else {
            find<TextView>(R.id.comment_count).visibility = GONE
        }
    }

    /**
     * Uses the same show-or-hide rule for likes, and also syncs the like icon's selected state.
     */
    private fun refreshVoteCount() {
        if (presenter.likeCount > 0) {
            find<TextView>(R.id.vote_count).visibility = VISIBLE
            find<TextView>(R.id.vote_count).text = presenter.likeCount.toCappedString()
        } else {
            find<TextView>(R.id.vote_count).visibility = GONE
        }
        find<ImageView>(R.id.img_vote).isSelected = presenter.isLiked
    }

    /**
     * Connects with the chat token stored on the application object and joins roomId once
     * connected.
     */
    private fun connectChat(roomId: String) {
        connectChatRoom(ZJSApplication.instance.rongCloudToken, roomId)
    }

    /** The user's chat token (rongCloud/getCloudToken), then the live's chat room; a guest has no chat. */
    private fun requestRoomToken(roomId: String) {
        val userId = ZJSApplication.instance.userInfo.user_id ?: return
        val portrait = ZJSApplication.instance.userInfo.headimgurl ?: ""
        val time = System.currentTimeMillis().toString()
        // The signature is an MD5 over userId, portrait, app id and time in that order, and the
        // same time string is sent with it.
        val sign = WebHelper.md5(userId + portrait + ConstanceValue.APP_ID + time)
        // The result and error go to callbacks outside this class; the first one receives the room
        // id so it can join that room.
        val disposable = Api.services.getRongCloudToken(userId, "", portrait, ConstanceValue.APP_ID, time, sign)
                .subscribeIoObserveMain()
                .subscribeBy(onNext = RoomTokenCallback(roomId, this, this), onError = RoomTokenErrorCallback(this))
        // Adding the subscription to the presenter's disposables ties its disposal to the
        // presenter.
        presenter.addDisposable(disposable)
    }

    /**
     * Vote and collect use the same three checks: the item's switch, a non-empty token and a user
     * id. A failed login check opens login for a result, and onActivityResult then refreshes.
     */
    private fun initOnClickListener() {
        find<ImageView>(R.id.img_vote).setOnClickListener {
            if (presenter.isAllowVote) {
                if (ZJSApplication.instance.token != null && ZJSApplication.instance.token != "") {
                    if (ZJSApplication.instance.userInfo.user_id != null) {
                        presenter.vote(newsId)
                    } else {
                        ContextExt.showToast(R.string.login_first)
                        startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                } else {
                    ContextExt.showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                ContextExt.showToast(R.string.vote_closed)
            }
        }
        find<ImageView>(R.id.img_collect).setOnClickListener {
            if (presenter.isAllowCollect) {
                if (ZJSApplication.instance.token != null && ZJSApplication.instance.token != "") {
                    if (ZJSApplication.instance.userInfo.user_id != null) {
                        presenter.collect(newsId)
                    } else {
                        ContextExt.showToast(R.string.login_first)
                        startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                } else {
                    ContextExt.showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                ContextExt.showToast(R.string.collect_closed)
            }
        }
        // The send field opens comment input through a listener object bound to this activity.
        find<TextView>(R.id.send_text).setOnClickListener(CommentClickListener(this))
        // Share goes through the permission check first and only then opens a share dialog.
        find<ImageView>(R.id.img_share).setOnClickListener {
            checkPermission()
        }
    }

    /**
     * When the network switches from Wi-Fi to mobile, a playing video is paused and a dialog is
     * shown; confirming it resumes playback.
     */
    private fun initWifiObserver() {
        LiveEventBus.get("wifi_status_changed_2_mobile", Int::class.javaObjectType).observe(this, Observer {
            // currentPlayer stays null until a live or rerun layout is built, so the notice and
            // ended screens ignore this event.
            val scv = currentPlayer
            if (scv != null && scv.isPlaying) {
                scv.pausePlayback()
                WifiDialogUtils.wifiInvalidDialog(this) {
                    scv.startPlayback()
                }
            }
        })
    }

    /**
     * Listens for the push action that jPushReceiver filters by news id.
     */
    private fun registerJPushReceiver() {
        val filter = IntentFilter()
        filter.addAction(ConstanceValue.JPUSH_ACTION)
        registerReceiver(jPushReceiver, filter)
    }

    /**
     * Builds the screen for a first load. The pager must come before bindNews, because bindNews
     * reads the lateinit pagerAdapter.
     */
    private fun initView(newsEntity: VideoLiveNews) {
        if (newsEntity.live_status == 1) {
            registerJPushReceiver()
        }
        // The player area is built only when the Wi-Fi check calls back, so it can appear after
        // the rest of the screen.
        WifiDialogUtils.checkWifiValid(this) {
            initPlayerLayout(newsEntity)
        }
        initOnClickListener()
        initPager(newsEntity)
        bindNews(newsEntity)
        // After 300 ms the loading overlay fades over 200 ms and its spinner over 100 ms. Both are
        // set to GONE when the longer fade ends, so they stop catching touches.
        find<RelativeLayout>(R.id.layout_loading).postDelayed({
            val layoutLoading = find<RelativeLayout>(R.id.layout_loading)
            val loading = find<IOSLoadingView>(R.id.loading)
            val animator = ObjectAnimator.ofFloat(layoutLoading, View.ALPHA, 1f, 0f)
            val animatorOfSubview = ObjectAnimator.ofFloat(loading, View.ALPHA, 1f, 0f)
            animator.interpolator = AccelerateInterpolator()
            animatorOfSubview.interpolator = AccelerateInterpolator()
            animator.duration = 200
            animatorOfSubview.duration = 100
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    layoutLoading.visibility = GONE
                    loading.visibility = GONE
                }
            })
            animator.start()
            animatorOfSubview.start()
        }, 300)
    }

    private fun getNews(isRefresh: Boolean) {
        val id = newsId
        val channelId = channelId
        val time = System.currentTimeMillis().toString()
        val equipmentType = ZJSApplication.instance.equipmentType
        val deviceId = UserUtils.getDeviceId()
        val version = ZJSApplication.instance.version
        val context = ZJSApplication.instance.applicationContext
        // The resolution is sent as width*height, for example 1080*1920.
        val screenResolution = ContextExt.getScreenWidth(context).toString() + "*" +
                ContextExt.getScreenHeight(context).toString()
        val userId = ZJSApplication.instance.userInfo.user_id
        // The signature covers protocolVersion, id, channelId, userId or an empty string,
        // equipmentType, deviceId, version, resolution, signKey and time in that order. A null
        // userId is signed as empty but sent as null.
        val sign = WebHelper.md5(ConstanceValue.protocolVersion + id + channelId + (userId ?: "") + equipmentType + deviceId + version + screenResolution + ConstanceValue.signKey + time)
        val observable = Api.services
                .getVideoLiveNews(ConstanceValue.protocolVersion, id, channelId, userId, equipmentType, deviceId, version,
                        screenResolution, ConstanceValue.signKey, time, sign)
                .subscribeIoObserveMain()
        // The news goes to the presenter first; a first load builds the screen (and asks an encrypted live's
        // password), a refresh only rebinds it.
        val observer = LiveNewsObserver(presenter, isRefresh, this, this, this, this)
        observable.subscribe(observer)
        // Adding the observer to the presenter's disposables ties the request to the presenter's
        // disposal.
        presenter.addDisposable(observer)
    }

    private fun initPager(newsEntity: VideoLiveNews) {
        pagerAdapter = VideoLivePagersAdapter(supportFragmentManager, newsEntity, newsId)
        find<ViewPager>(R.id.view_pager).adapter = pagerAdapter
        // A limit of 3 keeps the neighbouring tab fragments alive, so the lookups by type in the
        // FragmentManager can find them.
        find<ViewPager>(R.id.view_pager).offscreenPageLimit = 3
        rootBinding.tabLayout.setupWithViewPager(find<ViewPager>(R.id.view_pager))
        find<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The bottom comment bar is hidden on page 0 and shown on the other pages.
            override fun onPageSelected(position: Int) {
                find<View>(R.id.layout_bottom).visibility = if (position == 0) View.GONE else View.VISIBLE
            }

        })
        // default_display_flag 0 opens the last tab
        find<ViewPager>(R.id.view_pager).currentItem =
                if (newsEntity.default_display_flag == 0) pagerAdapter.count - 1 else 0
    }

    /**
     * Binds the news to the layout and pushes the fields that the binding does not cover. It is
     * called on the first load and on each refresh.
     */
    private fun bindNews(news: VideoLiveNews) {
        rootBinding.setNews(news)
        // Runs the binding now instead of on the next frame, so the views match the new item
        // before the code below adjusts them.
        rootBinding.executePendingBindings()
        // With three tabs the comments page sits at position 1 and its pull-to-refresh indicator
        // is stopped.
        if (pagerAdapter.count == 3) {
            (supportFragmentManager.fragments.filterIsInstance<LiveCommentFragment>().firstOrNull() ?: pagerAdapter.getItem(1) as LiveCommentFragment).stopRefreshing()
        }
        val fragment = supportFragmentManager.fragments.filterIsInstance<VideoLiveDescFragment>().firstOrNull() ?: pagerAdapter.getItem(0) as VideoLiveDescFragment
        // is_concern 1 means followed.
        fragment.updateFollowStatus(news.is_concern == 1, news.mp_concern_count)
        // A nonzero comment_flag closes comments: the count hides, the send field shows the closed
        // text and the comment icon is disabled.
        if (news.comment_flag != 0) {
            find<TextView>(R.id.comment_count).visibility = GONE
            find<TextView>(R.id.send_text).textResource = R.string.comment_closed
            find<ImageView>(R.id.img_comment).isEnabled = false
        } else {
            refreshCommentCount()
        }
        // A nonzero like_flag disables voting and leaves the count as it is.
        if (news.like_flag != 0) {
            find<ImageView>(R.id.img_vote).isEnabled = false
        } else {
            refreshVoteCount()
        }
    }

    private fun initPlayerLayout(data: VideoLiveNews) {
        // Multi-line routes come first, so they are ready before the status layout.
        initLiveMultiLineLayout(data)
        // Picks one stub layout per live_status; any other value builds no player area.
        when (data.live_status) {
            0 -> {
                showForeNotice(data.cover_img_url, data.live_time)
            }
            1 -> {
                initLivingLayout(data.browse_count, data.cover_img_url)
            }
            2 -> {
                showLiveEndLayout(data.cover_img_url)
            }
            3 -> {
                initLiveRerunLayout(data.cover_img_url, data.title, data.browse_count.toString())
            }
            else -> {
            }
        }
    }

    /**
     * The inline player of the live or rerun layout; the Wi-Fi observer pauses and resumes it.
     */
    private var currentPlayer: SimplePlayerView? = null

    /**
     * Each ViewStub removes itself when inflated, so a second call would no longer find the stub;
     * the layout is built once per activity instance.
     */
    private fun initLivingLayout(browseCount: Int, coverImgUrl: String?) {
        find<ViewStub>(R.id.stub_living).inflate()
        find<ViewStub>(R.id.stub_full_video_living).inflate()

        currentPlayer = find<LivePlayerView>(R.id.video_view_living)
        // The handler is registered before the chat token request.
        LiveKit.addHandler(handler)
        // Asks for the chat token for this live's room; guests stop inside requestRoomToken.
        requestRoomToken(presenter.liveNews.live_id)
        val onlineUserAmount = if (browseCount == 0) "" else browseCount.toString()

        find<LivePlayerView>(R.id.video_view_living).apply {
            // As a lifecycle observer, the player follows the activity's lifecycle.
            lifecycle.addObserver(this)
            cover = coverImgUrl
            initPlayer()
            // Shares the activity's time-tracking callback, so play start and stop feed onPageEnd.
            this.playerCallback = this@VideoLiveNewsActivity.playerCallback
            onDanmakuSwitch = LivingDanmakuToggle(this, this@VideoLiveNewsActivity, "直播")
            setupPlayerToolbar(this, false)
            // The fullscreen button turns to landscape with the full view; back goes through
            // onBackPressed.
            controlView?.fullscreenButton?.setOnClickListener(LivingFullscreenClickListener(this, this@VideoLiveNewsActivity, "直播"))
            // The fullscreen button and the full-video icon use listener objects bound to this
            // inline player and activity.
            controlView?.fullVideoIcon?.setOnClickListener(LivingViewClickListener(this, this@VideoLiveNewsActivity, "直播"))
            controlView?.backButton?.setOnClickListener {
                this@VideoLiveNewsActivity.onBackPressed()
            }
            // The source is set only when the stream address is not blank; startPlay sets it
            // later, for example after a password is entered.
            if (presenter.getHlsPullUrl().isNotBlank()) {
                this.setSource(presenter.getHlsPullUrl())
            }
        }

        val fullPlayer = find<LivePlayerView>(R.id.full_video_living)
        // The danmaku switch appears only if the chat client is online when this layout is built.
        find<ImageView>(R.id.btn_danmaku).visibility = if (LiveKit.isOnline())
            View.VISIBLE
        else
            View.GONE
        // The fullscreen player's fullscreen and back buttons both go through onBackPressed, which
        // hands the player back to the inline view.
        fullPlayer.apply {
            lifecycle.addObserver(this)
            initPlayer()
            this.playerCallback = this@VideoLiveNewsActivity.playerCallback
            setupPlayerToolbar(this, true)
            controlView?.fullscreenButton?.setOnClickListener {
                this@VideoLiveNewsActivity.onBackPressed()
            }
            controlView?.backButton?.setOnClickListener {
                this@VideoLiveNewsActivity.onBackPressed()
            }
            onDanmakuSwitch = LivingVideoViewDanmakuToggle(this, this@VideoLiveNewsActivity)
        }

        // A selected button means danmaku are off. Both players are switched together so the
        // inline and fullscreen views always agree.
        find<ImageView>(R.id.btn_danmaku).setOnClickListener {
            if (it.isSelected) {
                it.isSelected = false
                find<LivePlayerView>(R.id.video_view_living).setDanmakuEnabled(true)
                find<LivePlayerView>(R.id.full_video_living).setDanmakuEnabled(true)
            } else {
                it.isSelected = true
                find<LivePlayerView>(R.id.video_view_living).setDanmakuEnabled(false)
                find<LivePlayerView>(R.id.full_video_living).setDanmakuEnabled(false)
            }
        }
    }

    private fun connectChatRoom(token: String, targetId: String) {
        // On a successful connection the room is joined; connection errors and database status are
        // ignored.
        LiveKit.connect(token, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userid: String) {
                LogUtils.logInfo("connected to rongcloud suceessed")
                joinChatRoom(targetId)
            }

            override fun onDatabaseOpened(status: RongIMClient.DatabaseOpenStatus?) {
            }

            override fun onError(code: RongIMClient.ConnectionErrorCode?) {
            }

        })
    }

    private fun joinChatRoom(targetId: String) {
        // Joins the room and ignores both success and failure.
        LiveKit.joinChatRoom(targetId, -1, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
            }

            override fun onError(code: RongIMClient.ErrorCode?) {
            }

        })
    }

    /**
     * Wires a player's toolbar: back, share, the title on the fullscreen toolbar only, and the
     * viewer count label.
     */
    fun setupPlayerToolbar(playerView: SimplePlayerView, fullscreen: Boolean) {
        playerView.toolbar?.findViewById<ImageView>(R.id.img_toolbar_back)?.setOnClickListener {
            onBackPressed()
        }
        playerView.toolbar?.findViewById<ImageView>(R.id.img_toolbar_share)?.setOnClickListener {
            checkPermission()
        }
        if (fullscreen) {
            playerView.toolbar?.findViewById<TextView>(com.banner.R.id.action_bar_title)?.text = presenter.data.title
        }
        val onlineCount = playerView.toolbar?.findViewById<TextView>(R.id.online_count)
        // setCompoundDrawables needs bounds set on the drawable, so the dot is sized to 4 dp
        // square.
        val dpTinyDot = playerView.context.dp2px(4)

        // Live (1) shows a red dot with the current-count text. Ended (2) and rerun (3) show a
        // gray dot with the total-count text. Any other status hides the label.
        if (presenter.getLiveStatus() == 1) {
            onlineCount?.visibility = VISIBLE
            onlineCount?.text = MessageFormat.format(getString(R.string.news_live_list_count_now), presenter.getBrowseCount())
            val shape = ContextCompat.getDrawable(this, R.drawable.ic_live_item_red_dot)
            shape?.setBounds(0, 0, dpTinyDot, dpTinyDot)
            onlineCount?.setCompoundDrawables(shape, null, null, null)
        } else if (presenter.getLiveStatus() == 2 || presenter.getLiveStatus() == 3) {
            onlineCount?.visibility = VISIBLE
            onlineCount?.text = MessageFormat.format(getString(R.string.news_live_list_count), presenter.getBrowseCount())
            val shape = ContextCompat.getDrawable(this, R.drawable.ic_live_item_gray_dot)
            shape?.setBounds(0, 0, dpTinyDot, dpTinyDot)
            onlineCount?.setCompoundDrawables(shape, null, null, null)
        } else {
            onlineCount?.visibility = GONE
        }
    }

    /**
     * Inflated once and then reused; initLiveMultiLineLayout runs from initPlayerLayout and again
     * after a correct password.
     */
    private var multiLineView: View? = null
    private fun initLiveMultiLineLayout(newsEntity: VideoLiveNews) {
        // Route names come from route_list for a live item and from live_video_list for a rerun;
        // null entries and null names are skipped.
        val routeNames = mutableListOf<String>()
        if (newsEntity.live_status == 1) {
            newsEntity.route_list?.forEach {
                it?.route_name?.let { routeName ->
                    routeNames.add(routeName)
                }
            }
        } else if (newsEntity.live_status == 3) {
            newsEntity.live_video_list?.forEach {
                it?.route_name?.let { routeName ->
                    routeNames.add(routeName)
                }
            }
        }
        val size = routeNames.size
        // The route picker appears only for two or more routes. For example, two named routes show
        // it, and a single route returns here.
        if (size <= 1)
            return

        if (multiLineView == null) {
            multiLineView = find<ViewStub>(R.id.stub_multi_line_live).inflate()
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        find<RecyclerView>(R.id.multi_line_live_recyclerview).apply {
            setLayoutManager(layoutManager)
            addItemDecoration(DividerItemDecoration(this@VideoLiveNewsActivity, LinearLayoutManager.HORIZONTAL).apply {
                setDrawable(ContextCompat.getDrawable(this@VideoLiveNewsActivity, R.drawable.divider_recyclerview)!!)
            })
        }

        // The item click handler gets the adapter, the activity and the news item, so it can
        // switch the route.
        find<RecyclerView>(R.id.multi_line_live_recyclerview).adapter = MultiLineLiveAdapter(routeNames).apply {
            setOnItemClickListener(MultiLineItemClickListener(this, this@VideoLiveNewsActivity, newsEntity))
        }
    }

    /**
     * Records play times in seconds. Only the first ready-and-playing state sets enterTime, so a
     * resume keeps the original start. Each end or pause overwrites leaveTime; for example,
     * pausing at 130 and again at 150 leaves 150.
     */
    private val playerCallback: (Boolean, Int) -> Unit = { playWhenReady: Boolean, playbackState: Int ->
        when {
            playbackState == Player.STATE_ENDED -> {
                leaveTime = System.currentTimeMillis().toSeconds()
            }
            playbackState == Player.STATE_READY && playWhenReady -> {
                if (enterTime == null) {
                    enterTime = System.currentTimeMillis().toSeconds()
                }
            }
            playbackState == Player.STATE_READY && !playWhenReady -> {
                leaveTime = System.currentTimeMillis().toSeconds()
            }
        }
    }


    /**
     * Shows the pre-live notice with its cover. A remaining time above 1000 ms starts a live
     * countdown; otherwise the label shows zeros.
     */
    @SuppressLint("SetTextI18n")
    private fun showForeNotice(url: String?, liveStartLong: Long) {
        find<ViewStub>(R.id.stub_fore_notice).inflate()
        commonToolbarSetting(find(R.id.toolbar_fore_notice))
        Glide.with(this).load(url).into(find<CoverImageView>(R.id.img_cover_fore_notice))
        if (liveStartLong > 1000) {
            startCountDown(liveStartLong)
        } else {
            find<TextView>(R.id.tv_rest_time).text = getString(R.string.live_prepare_tips) + " " + "00:00:00"
        }
    }

    private fun startCountDown(timeLong: Long) {
        val notice = getString(R.string.live_prepare_tips)
        countDownTimer = CountDownTimerSupport()
        countDownTimer?.setCountdownInterval(1000)
        // The remaining time is treated as milliseconds, with 3 added.
        countDownTimer?.setMillisInFuture(timeLong + 3)
        countDownTimer?.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Converts each tick to whole seconds before formatting; for example, 3661500 ms
                // gives 3661.
                val second = millisUntilFinished / 1000
                find<TextView>(R.id.tv_rest_time).text = notice + " " + Utils.formatHoursMinutesSeconds(second)
            }

            override fun onFinish() {

            }
        })
        countDownTimer?.start()
    }

    /**
     * Shows the ended card with its cover and the shared toolbar setup.
     */
    private fun showLiveEndLayout(coverImgUrl: String?) {
        find<ViewStub>(R.id.stub_live_end).inflate()
        Glide.with(this).load(coverImgUrl).into(find<CoverImageView>(R.id.img_cover_end))
        commonToolbarSetting(find(R.id.toolbar_end))
    }

    /**
     * Builds the rerun players. The inline one plays the first video address, and the fullscreen
     * one offers every address for resolution switching, with an empty selection handler.
     */
    private fun initLiveRerunLayout(coverImgUrl: String?, title: String, browseCount: String) {
        find<ViewStub>(R.id.stub_live_rerun).inflate()
        find<ViewStub>(R.id.stub_full_video_rerun).inflate()
        // currentPlayer points to the inline rerun player so the Wi-Fi observer can pause it.
        currentPlayer = find<SimplePlayerView>(R.id.video_view_rerun)
        find<SimplePlayerView>(R.id.video_view_rerun).apply {
            lifecycle.addObserver(this)
            initPlayer()
            controlView?.rerunButton?.visibility = VISIBLE
            if (presenter.getVideoUrls().isNotEmpty()) {
                this.setSource(presenter.getVideoUrls()[0])
            }
            cover = coverImgUrl
            setupPlayerToolbar(this, false)
            controlView?.fullscreenButton?.setOnClickListener(RerunFullscreenClickListener(this, this@VideoLiveNewsActivity, "直播"))
            controlView?.fullVideoIcon?.setOnClickListener(RerunViewClickListener(this, this@VideoLiveNewsActivity, "直播"))
            controlView?.backButton?.setOnClickListener {
                this@VideoLiveNewsActivity.onBackPressed()
            }
            // Replaces the shared time-tracking callback for this inline player. Its only job is
            // to show the replay overlay when playback ends and hide it otherwise.
            playerCallback = { _, playbackState ->
                this@VideoLiveNewsActivity.find<View>(R.id.layout_share_replay).visibility =
                        if (playbackState == Player.STATE_ENDED)
                            VISIBLE
                        else
                            GONE
            }
        }

        find<SimplePlayerView>(R.id.full_video_rerun).apply {
            lifecycle.addObserver(this)
            initPlayer()
            controlView?.fullscreenButton?.setOnClickListener {
                this@VideoLiveNewsActivity.onBackPressed()
            }
            controlView?.backButton?.setOnClickListener {
                this@VideoLiveNewsActivity.onBackPressed()
            }
            controlView?.rerunButton?.visibility = VISIBLE
            setupPlayerToolbar(this, true)
            initSwitchResolution(presenter.getVideoUrls(), onSelected = { })
        }

        // A null listener still marks the overlay clickable, so taps on it are consumed and do not
        // reach the player underneath.
        find<View>(R.id.layout_share_replay).setOnClickListener(null)

        // Replay restarts the inline player and hides the overlay.
        find<TextView>(R.id.share_replay).setOnClickListener {
            find<SimplePlayerView>(R.id.video_view_rerun).replay()
            find<View>(R.id.layout_share_replay).visibility = GONE
        }

        find<ImageButton>(R.id.share_back).setOnClickListener {
            onBackPressed()
        }
        // Each share button passes its own type code, which is used for the share and for the
        // share count.
        setShareClickListener(find<LinearLayout>(R.id.share_moments), 1)
        setShareClickListener(find<LinearLayout>(R.id.share_weixin), 0)
        setShareClickListener(find<LinearLayout>(R.id.share_qq), 2)
        setShareClickListener(find<LinearLayout>(R.id.share_weibo), 3)
    }

    private fun setShareClickListener(view: View, type: Int) {
        view.setOnClickListener {
            // Builds the share from the numeric news id; a share counts only when ushare reports
            // success.
            val share = presenter.buildShare(newsId!!.toLong())
            val shared = this@VideoLiveNewsActivity.ushare(share.shareUrl, share.title, share.thumb,
                    share.description, type, share.newsId.toString())
            if (shared) {
                UserUtils.addShareCount(newsId, type)
            }
        }
    }

    fun commonToolbarSetting(toolbar: SToolbar) {
        // The window draws under the status bar (see onCreate), so the toolbar is padded by the
        // status bar's height.
        toolbar.topPadding = ContextExt.getStatusBarHeight(this)
        toolbar.setOnNavClick {
            onBackPressed()
        }
        toolbar.setOnMenuClick {
            checkPermission()
        }
    }

    private fun onShareClick() {
        val share = presenter.buildShare(newsId!!.toLong())
        // In sensor landscape the video share dialog is used; otherwise the bottom menu dialog is
        // used, with this activity as its callback.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            if (shareDialog == null) {
                shareDialog = VideoShareDialog(this, share)
            }
            shareDialog?.show()
        } else {
            if (menuDialog == null)
                menuDialog = UniversalMenuBottomDialog.newInstance(share, presenter.shareAd)
            menuDialog?.setCallBack(this)
            // Removing and then re-adding the same instance in one transaction lets the cached
            // dialog be shown again. commitAllowingStateLoss lets this run even after the state
            // has been saved.
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(menuDialog!!)
                    .add(menuDialog!!, VideoLiveNewsActivity::class.java.simpleName)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Asks for an encrypted item's password. A correct answer closes the dialog, builds the route
     * picker and starts playback; a wrong one shows the server's message in the dialog.
     */
    private fun showSecretVideoInputDialog() {
        val secretVideoInputDialog = SecretVideoInputDialog(this)
        secretVideoInputDialog.setAutoCommitListener2(object : AutoCommitListener {
            override fun onCommit(inputText: String) {
                presenter.verifySecretPassword(inputText) { isCorrect, errorMsg ->
                    if (isCorrect) {
                        secretVideoInputDialog.dismiss()
                        initLiveMultiLineLayout(presenter.liveNews)
                        startPlay()
                    } else {
                        secretVideoInputDialog.showPasswordWrongHint(errorMsg)
                    }
                }
            }
        })
        secretVideoInputDialog.show()
    }

    /**
     * findViewById may return null here, because the player layout waits on the Wi-Fi check;
     * playback starts only when an address exists.
     */
    private fun startPlay() {
        val liveStatus = presenter.liveNews.live_status
        when {
            liveStatus == 1 -> {
                if (presenter.getHlsPullUrl().isNotEmpty()) {
                    findViewById<LivePlayerView>(R.id.video_view_living)?.apply {
                        setSource(presenter.getHlsPullUrl())
                        startPlayback()
                    }
                }
            }
            liveStatus == 3 -> {
                if (presenter.getVideoUrls().isNotEmpty()) {
                    findViewById<SimplePlayerView>(R.id.video_view_rerun)?.apply {
                        setSource(presenter.getVideoUrls()[0])
                        startPlayback()
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun checkPermission() {
        // This call with a trailing lambda resolves to the imported extension, not to this member,
        // because the member takes no arguments.
        checkPermission {
            onShareClick()
        }
    }

    /**
     * Returns from fullscreen. It forces portrait, moves the player instance to the inline view
     * and hides the fullscreen view.
     */
    private fun transferPlayer(scv: PlayerView, scvFull: PlayerView) {
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        scv.player = scvFull.player
        // When playback has ended, the controls are shown so the rerun button is reachable.
        if (scv.player?.playbackState == Player.STATE_ENDED) {
            scv.controlView?.show()
        }
        // INVISIBLE is enough here, because the back and danmaku checks test for VISIBLE.
        scvFull.visibility = INVISIBLE
    }

    /**
     * Clears and closes the input. During a live it also shows the text as a local danmaku, then
     * adds the comment with the just-now label to the comments tab.
     */
    override fun showCommentPosted(resp: CommentResp, content: String) {
        sendCommentDialog.setContent("")
        sendCommentDialog.dismiss()
        if (presenter.getLiveStatus() == 1)
            findViewById<LivePlayerView>(R.id.video_view_living)?.addDanmaku(content, true)
        val created = getString(R.string.just)
        val comment = createComment(resp, content, created)
        val fragment = supportFragmentManager.fragments.filterIsInstance<LiveCommentFragment>().firstOrNull() ?: pagerAdapter.getItem(1) as LiveCommentFragment
        fragment.addComment(comment)
    }

    /**
     * Stores the new count on the presenter, and refreshCommentCount applies the show-or-hide
     * rule.
     */
    fun updateCommentCount(count: Int) {
        presenter.commentCount = count
        refreshCommentCount()
    }

    override fun rewardPoint() {
        // The reward result is shown on the comments page when that page is current; otherwise it
        // appears as a Sneaker banner.
        UserUtils.addRewardPoint(4, newsId) {
            val current = pagerAdapter.getItem(find<ViewPager>(R.id.view_pager).currentItem)
            // Finds the live fragment whose class matches the current pager item, and falls back
            // to the adapter's item.
            val fragment = supportFragmentManager.fragments.firstOrNull { it.javaClass == current.javaClass } ?: current
            if (fragment is LiveCommentFragment) {
                fragment.showMessage("\u770b\u76f4\u64ad", it)
            } else {
                Sneaker.with(this).show("\u770b\u76f4\u64ad", it)
            }
        }
    }
}
