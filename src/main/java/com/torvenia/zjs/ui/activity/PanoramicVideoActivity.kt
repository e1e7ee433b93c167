/*
 * Shows one panoramic video news item: a portrait page with a header (cover, title, source, tags,
 * ad) above a paged comment list, and a landscape mode that plays the video in a VR player.
 * onCreate reads the news id and source id, then initView builds the header and calls
 * loadComments, which asks the presenter for the video; the presenter answers through showVrVideo,
 * which fills the header, fetches comments if allowed and binds the click listeners. Rotating to
 * landscape makes onConfigurationChanged create the player on first use and play it, and rotating
 * back pauses it. Like, collect, follow and comment counts and flags live on the presenter; this
 * class changes them after each server result and redraws the matching badges.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.utils.openAdvertisement
import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.snackbar.Snackbar
import com.torvenia.common.extentions.formatDuration
import com.torvenia.common.extentions.formatTenThousandCount
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.toCappedString
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.basemvp.BaseNewsActivity
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentReplyList
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.model.Tag
import com.torvenia.zjs.model.UserAction
import com.torvenia.zjs.model.VrVideo
import com.torvenia.zjs.presenter.PanoramicVideoPresenter
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter
import com.torvenia.zjs.ui.view.commentview.CommentRecyclerView
import com.torvenia.zjs.ui.view.commentview.ICommentEvent
import com.torvenia.zjs.ui.view.commentview.MenuInfo
import com.torvenia.zjs.ui.view.commentview.MenuType
import com.torvenia.zjs.ui.view.customDialog.UniversalMenuBottomDialog
import com.torvenia.zjs.ui.view.customDialog.VideoShareDialog
import com.torvenia.zjs.ui.view.vrPlayer.PanoMediaPlayerWrapper
import com.torvenia.zjs.ui.view.vrPlayer.PanoViewWrapper
import com.torvenia.zjs.utils.ContextExt
import com.torvenia.zjs.utils.DensityUtils
import com.torvenia.zjs.utils.MusicPlayer
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.view.IPanoramicVideoView
import com.martin.ads.vrlib.constant.PanoMode
import com.martin.ads.vrlib.constant.PanoStatus
import com.martin.ads.vrlib.ui.Pano360ConfigBundle
import com.tendcloud.tenddata.TalkingDataSDK
import com.umeng.socialize.UMShareAPI
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import java.util.ArrayList

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.android.synthetic.main.activity_panoramic_video.*
import kotlinx.android.synthetic.main.layout_vr_video_header.view.*

import kotlin.math.sqrt

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.topPadding

/**
 * Acts as the presenter's view, as the callback of the bottom share menu, and as the comment event
 * handler that ryc_main calls for paging, likes, replies and menu actions.
 */
class PanoramicVideoActivity : BaseNewsActivity<PanoramicVideoPresenter>() ,
        IPanoramicVideoView , UniversalMenuBottomDialog.CallBack, ICommentEvent {

    companion object {
        @JvmStatic
        fun newIntent(context: Context?, newsId: String,sourceId:Long): Intent {
            val intent = Intent(context, PanoramicVideoActivity::class.java)
            intent.putExtra("vr_video_news_id", newsId)
            intent.putExtra(ConstanceValue.SOURCE_ID, sourceId)
            return intent
        }
    }

    /**
     * Set on the player's first onStart only, sent by onPageEnd, then cleared so the next playback
     * records a new start.
     */
    private var startTime : Long? = null
    /**
     * Overwritten on every player pause, so the last pause before the page ends is the one
     * recorded.
     */
    private var endTime : Long? = null
    /**
     * Null until the first switch to landscape, when initVrPlayer builds it; every use goes
     * through safe calls for that reason.
     */
    private  var panoView: PanoViewWrapper? = null
    /**
     * Inflated in initView, which must run before showVrVideo, showTags or bindClickListeners
     * touch the header.
     */
    private lateinit var headerView : View
    /**
     * Read on first use, not at construction, when the synthetic view lookup would not yet find
     * ryc_main.
     */
    private val perPageSize by lazy { ryc_main.pageSize }
    private  var newsId: String? = null
    private var sourceId = 0L

    private var initialized = true
    /**
     * Set by the player touch listener to whether the finger has moved at least the touch slop
     * since the last down event.
     */
    private var isMoving = false

    /**
     * Landscape share dialog; built on the first share and reused for later ones.
     */
    private var shareDialog: VideoShareDialog? = null

    /**
     * Portrait share menu; reused across shares, and showCollectResult also updates its collect
     * state.
     */
    private var menuDialog: UniversalMenuBottomDialog? = null

    /**
     * Kept so showVrVideo can remove the previous listener before adding a new one; without this,
     * every reload (after login or retry) would stack another fading listener.
     */
    private var toolbarScrollListener: RecyclerView.OnScrollListener? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_panoramic_video
    }

    /**
     * The toolbar gets top padding equal to the status bar height because the window draws under
     * the status bar. Its alpha is set to 0 after the colour, so it starts fully transparent and
     * the scroll listener fades it in. Loading starts here, so newsId and sourceId must already be
     * set.
     */
    @SuppressLint("InflateParams")
    fun initView() {
        toolbar.topPadding = ContextExt.getStatusBarHeight(this)
        toolbar.title = ""
        toolbar.setBackgroundColor(Color.parseColor("#000000"))
        toolbar.background.alpha = 0
        setSupportActionBar(toolbar)

        img_gyro.isSelected = true
        img_dual_screen.isSelected = true

        // Inflated with no parent because addHeaderView attaches it to the recycler view, where it
        // takes adapter position 0.
        headerView = layoutInflater.inflate(R.layout.layout_vr_video_header,null,false)
        headerView.img_bg.ratio = 1.7880795f
        ryc_main.layoutManager = LinearLayoutManager(this)
        ryc_main.setCommentEvent(this)
        ryc_main.addHeaderView(headerView)

        loadComments()
    }

    /**
     * Feeds the flow layout; each tag is inflated against layout_tag for its layout params but not
     * attached, since the adapter returns the view.
     */
    fun showTags(e: ArrayList<Tag>) {
        headerView.layout_tag.adapter = object : TagAdapter<Tag>(e) {
            override fun getView(parent: FlowLayout?, position: Int, tag: Tag?): View {
                val tv = layoutInflater.inflate(R.layout.tag, headerView.layout_tag, false) as TextView
                tv.text = tag?.tag_name
                return tv
            }
        }
    }

    /**
     * Resets paging and asks the presenter for the whole video page (page 1 of comments). It does
     * nothing when newsId is null, and toLong throws NumberFormatException for a non-numeric id.
     */
    private fun loadComments(){
        newsId?.let {
            ryc_main.resetPaging()
            presenter.getVrVideo(it.toLong(),sourceId, 1, perPageSize)
        }
    }

    /**
     * The badge is hidden for a count of zero or less, so decrements below one simply hide it.
     */
    fun updateCommentCount() {
        if (presenter.commentCount>0){
            comment_count.visibility = View.VISIBLE
            comment_count.text = presenter.commentCount.toCappedString()
        }else{
            comment_count.visibility = View.GONE
        }
    }

    /**
     * Besides the count badge, the like button's selected state follows presenter.isLiked.
     */
    fun updateVoteCount() {
        if (presenter.likeCount>0){
            vote_count.visibility = View.VISIBLE
            vote_count.text = presenter.likeCount.toCappedString()
        }else{
            vote_count.visibility = View.GONE
        }
        img_vote.isSelected = presenter.isLiked
    }

    /**
     * Called at the end of showVrVideo, so it runs again on every reload; setOnClickListener
     * replaces the earlier listeners instead of adding more. Actions that need an account require
     * a session token that is neither null nor empty and a non-null user id; otherwise they show a
     * toast and start LoginActivity for LOGIN_REQUEST_CODE, which onActivityResult answers by
     * reloading.
     */
    private fun bindClickListeners() {

        // Opens the ad only when the presenter supplies a link URL.
        layout_news_ad.setOnClickListener {
            val linkUrl = presenter.getAdLinkUrl()
            linkUrl?.run {
                openAdvertisement(this@PanoramicVideoActivity,this)
            }
        }

        img_vote.setOnClickListener {
            if(presenter.isAllowVote) {
                if (ZJSApplication.instance.getSessionToken() != null &&
                        ZJSApplication.instance.getSessionToken() != "") {
                    if (ZJSApplication.instance.getUserInfo().user_id != null) {
                        // A null newsId is sent as "-1".
                        presenter.vote(newsId?:"-1")
                    } else {
                        ContextExt.showToast(R.string.login_first)
                        startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                }else{
                    ContextExt.showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            }else{
                Toast.makeText(this,R.string.vote_closed,Toast.LENGTH_SHORT).show()
            }
        }

        img_collect.setOnClickListener{
            if (presenter.isAllowCollect) {
                if (ZJSApplication.instance.getSessionToken() != null &&
                        ZJSApplication.instance.getSessionToken() != "") {
                    if (ZJSApplication.instance.getUserInfo().user_id != null) {
                        presenter.collect(newsId?:"-1")
                    } else {
                        ContextExt.showToast(R.string.login_first)
                        startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                    }
                } else {
                    ContextExt.showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            }else{
                Toast.makeText(this,R.string.collect_closed,Toast.LENGTH_SHORT).show()
            }
        }

        headerView.tv_follow.setOnClickListener {
            if (ZJSApplication.instance.getSessionToken() != null &&
                    ZJSApplication.instance.getSessionToken() != "") {
                if (ZJSApplication.instance.getUserInfo().user_id != null) {
                    presenter.follow()
                } else {
                    ContextExt.showToast(R.string.login_first)
                    // Resets the follow button before leaving for login, the same call
                    // onFollowFailed makes.
                    headerView.tv_follow.reset()
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                ContextExt.showToast(R.string.login_first)
                headerView.tv_follow.reset()
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        }

        send_text.setOnClickListener {
            if (presenter.isAllowComment) {
                ryc_main.writeComment()
            } else {
                Toast.makeText(this,R.string.comment_closed,Toast.LENGTH_SHORT).show()
            }
        }

        img_share.setOnClickListener {
            // Sharing goes through the storage permission check first; showShareDialog runs only
            // once it is granted.
            checkPermission()
        }

        img_comment.setOnClickListener {
            // Position 0 is the header view, so 1 is the first row below it.
            ryc_main.scrollToPosition(1)
        }

        headerView.img_to_play.setOnClickListener {
            // Only requests landscape; the player is created and started in
            // onConfigurationChanged.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        headerView.tv_account_name.setOnClickListener {
           startActivity(NewsAccountHomeActivity.newIntent(this,presenter.mpId))
        }
    }

    /**
     * Request code 123 ties this request to onRequestPermissionsResult. The rationale dialog
     * appears only when the system reports the user denied the permission before.
     */
    fun checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                alert {
                    message = getString(R.string.please_re_authorize)
                    positiveButton("OK") {
                        ActivityCompat.requestPermissions(this@PanoramicVideoActivity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 123)
                    }
                }.show()
            } else {
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 123)
            }
        } else {
            showShareDialog()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            123 -> {
                // grantResults can be empty if the request was interrupted; only index 0 is
                // checked because one permission is requested.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showShareDialog()
                } else {
                    Toast.makeText(this, getString(R.string.authorization_be_refuse_cannot_use_functions),
                            Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Share results are handed to UMShareAPI first, for every request code, before any of the
        // checks below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        println("UMShareAPI: $requestCode $resultCode $data")
        // Results without an Intent are ignored entirely, even for login.
        if (data != null) {
            if (requestCode == ConstanceValue.LOGIN_REQUEST_CODE) {
                ZJSApplication.instance.getUserInfo()
                // A full reload refetches the video, so like, collect and follow state reflect the
                // logged-in user.
                loadComments()
            } else if (requestCode == 234 && resultCode == 17) {
                // result of the comment detail screen
                val isLike = data.getIntExtra("comment_is_like", 0)
                val position = data.getIntExtra(ConstanceValue.COMMENT_POSITION, -1)
                val isDelete = data.getBooleanExtra("delete_comment", false)
                // A delete with an in-range position removes that row and lowers the count through
                // onCommentDeleted, then stops. A non-delete result with a valid position only updates
                // the like state. Position -1 reloads everything.
                if (position < ryc_main.adapter.itemCount && position != -1 && isDelete) {
                    onCommentDeleted(position)
                    return
                }
                if (position != -1) {
                    ryc_main.updateLikeState(isLike, position)
                } else {
                    loadComments()
                }
            } else if (requestCode == ConstanceValue.FOLLOW_REQUEST_CODE) {
                // The defaults are the current presenter values, so missing extras count as no
                // change. The count is written only when the follow state actually changed.
                val isFollowed = data.getBooleanExtra("is_followed", presenter.isConcern)
                val followCount = data.getIntExtra("follow_count", presenter.mpConcernCount)
                if (isFollowed != presenter.isConcern) {
                    headerView.tv_follow.applySelected(isFollowed)
                    presenter.mpConcernCount = followCount
                    presenter.isConcern = isFollowed
                }
            }
        }
    }

    override fun showFollowFailed() = ryc_main.onLoadFailed()

    override fun showCommentsFailed() {
        ryc_main.onLoadFailed()
        // The snackbar is anchored to layout_comment; the list also gets onLoadFailed so its load
        // state ends.
        val snackbar = Snackbar.make(layout_comment,getString(R.string.get_comments_fails),
                Snackbar.LENGTH_SHORT)
        snackbar.show()
    }

    /**
     * Called only from onConfigurationChanged on entering landscape with no player yet. The video
     * URL comes from the presenter, so the video must already be loaded. The wrapper renders into
     * vr_player and is started here, before the callback is attached.
     */
    private fun initVrPlayer(){
        val config = Pano360ConfigBundle.newInstance()
                .setRemoveHotspot(true)
                .setFilePath(presenter.getVideoUrl())
                .setImageModeEnabled(false)
        panoView = PanoViewWrapper.create(this)
                .setConfig(config)
                .setGlView(vr_player)
                .initPlayer()
                .build()
        panoView?.start()
        panoView?.mediaPlayer?.setPlayerCallback(object : PanoMediaPlayerWrapper.PlayerCallback {

            override fun onStart() {
                // Keeping only the first start means resumes after a pause do not move the
                // recorded start time.
                if (startTime == null) {
                    startTime = Utils.getSecondTimestamp().toLong()
                }
            }

            override fun onPause() {
                endTime = Utils.getSecondTimestamp().toLong()
            }

            override fun onPrepared() {
                // Controls are set up only once the duration is known, since the seek bar max
                // depends on it.
                setupPlayerControls()
            }

            override fun onProgressUpdate() {
                updateProgress()
            }

            override fun onCompletion() {
                img_play.isSelected = false

                // Copies the last shown position into the total so both read the same at the end.
                tv_time_total.text = tv_time_curr.text

                // replay from the beginning
                panoView?.statusHelper?.panoStatus = PanoStatus.PREPARED
                panoView?.mediaPlayer?.seekTo(0)
                panoView?.mediaPlayer?.play()

                img_play.isSelected = true
            }
        })
        // Captured by the touch listener below and kept across events for the life of this player.
        var downX = 0f
        var downY = 0f
        vr_player.setOnTouchListener { _, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                }
                MotionEvent.ACTION_MOVE ->{
                    val changeX = event.x - downX
                    val changeY = event.y - downY
                    // Straight-line distance from the down point; for example a move of 6 px
                    // across and 8 px down is 10 px, so with a slop of 8 it counts as moving.
                    isMoving = sqrt(((changeX*changeX +changeY*changeY).toDouble())) >=
                            ViewConfiguration.get(this).scaledTouchSlop
                }
            }
            // The listener's return value decides whether the view's own touch handling, and so
            // the click listener below, still runs; with no player it falls back to
            // Activity.onTouchEvent.
            panoView?.handleTouch(event) ?: super.onTouchEvent(event)
        }
        vr_player.setOnClickListener {
            toggleControls()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops the shared music player before this page's video.
        MusicPlayer.instance.closePlayer()

        newsId = intent.getStringExtra("vr_video_news_id")
        // The presenter needs the id before initView, because initView triggers loadComments.
        presenter.newsId = newsId
        sourceId = intent.getLongExtra(ConstanceValue.SOURCE_ID,0L)

        // Lays the window out behind a transparent status bar on API 21+, or a translucent one on
        // 19–20; setFullScreen(false) applies the same setup when returning to portrait.
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.statusBarColor = Color.TRANSPARENT;
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        initView()
        // Retry hides the error view, shows the spinner and reloads the video from scratch.
        tv_retry.setOnClickListener {
            layout_error.visibility = View.GONE
            loading.visibility = View.VISIBLE
            loadComments()
        }
    }

    /**
     * Called by the presenter with the loaded video, possibly several times per activity (after
     * login or retry). It rebuilds the toolbar fade, binds header content, applies the vote,
     * collect and comment permissions, and binds the click listeners last.
     */
    override fun showVrVideo(vrVideo: VrVideo) {
        toolbarScrollListener?.let { ryc_main.removeOnScrollListener(it) }
        toolbarScrollListener = object : RecyclerView.OnScrollListener(){
            // Starts from whatever alpha the toolbar has now, so a reload continues from the
            // current fade.
            var toolbarAlpha = toolbar.background.alpha
            var toolbarBottom = toolbar.bottom
            // Step is the cover height in pixels per alpha unit, in whole pixels and at least 1. With
            // a 510 px cover the step is 2, so a 20 px scroll changes alpha by 10 and a 1 px scroll
            // changes it by nothing.
            var alphaStep = maxOf(1, headerView.img_bg.height/255)
            val screenLocation = IntArray(2)

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                headerView.img_bg.getLocationOnScreen(screenLocation)
                // Bottom edge of the cover on screen: its top y plus its height.
                val vrImgBottom = screenLocation[1] + headerView.img_bg.height
                // fade the toolbar in while the cover scrolls under it, capped at 130
                if (toolbarBottom<=vrImgBottom && vrImgBottom!=headerView.img_bg.height){
                    if (dy>0){
                        if (toolbarAlpha<130){
                            // With alpha 128, step 2 and dy 10, alpha becomes 133 and is then
                            // capped to 130.
                            toolbarAlpha += dy/alphaStep
                        }
                        if (toolbarAlpha>130){
                            toolbarAlpha = 130
                        }
                    }else if (dy<0){
                        if (toolbarAlpha>0){
                            // Scrolling back lowers alpha by the same step and floors it at 0; for
                            // example alpha 4, step 2 and dy -20 gives -6, which is set to 0.
                            toolbarAlpha += dy/alphaStep
                        }
                        if (toolbarAlpha<0){
                            toolbarAlpha = 0
                        }
                    }
                    toolbar.background.alpha = toolbarAlpha
                }
            }
        }
        ryc_main.addOnScrollListener(toolbarScrollListener!!)

        val newsAd = vrVideo.newsAd
        // The ad area is shown only when the video carries an ad.
        if (newsAd!=null){
            headerView.layout_ad.visibility = View.VISIBLE
            NewsUtils.bindAdByStyle(this,layout_news_ad,newsAd)
        }

        val options = RequestOptions()
                .placeholder(R.drawable.audio_default_cover)
                .error(R.drawable.audio_default_cover)

        Glide.with(this)
                .load(vrVideo.video_cover_img_url+"?imageView2/1/w/${DensityUtils.dpToPx(152f)}")
                .into(headerView.img_cover)

        // The blurred background also controls the loading overlay: once it is set, the overlay
        // fades out 300 ms later.
        Glide.with(this)
                .load(vrVideo.video_cover_img_url+"?imageView2/1/w/${DensityUtils.dpToPx(100f)}")
                .apply(options)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(30)))
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(object : SimpleTarget<Drawable>(){
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        headerView.img_bg.setImageDrawable(resource)
                        layout_loading.postDelayed({
                            val layout = layout_loading
                            val loadingView = loading
                            val animator = ObjectAnimator.ofFloat(layout,View.ALPHA,1f,0f)
                            val animatorOfSubview = ObjectAnimator.ofFloat(loadingView,View.ALPHA,1f,0f)
                            animator.interpolator = AccelerateInterpolator()
                            animatorOfSubview.interpolator = AccelerateInterpolator()

                            // The overlay fades over 200 ms and the spinner over 100 ms, so by the
                            // overlay's end both are transparent and can be set to GONE.
                            animator.duration = 200
                            animatorOfSubview.duration = 100
                            animator.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {}

                                override fun onAnimationCancel(animation: Animator?) {}

                                override fun onAnimationStart(animation: Animator?) {}

                                override fun onAnimationEnd(animation: Animator?) {
                                    layout.visibility = View.GONE
                                    loadingView.visibility = View.GONE
                                }
                            })
                            animator.start()
                            animatorOfSubview.start()
                        },300)
                    }
                })

        headerView.tv_clarity.text = vrVideo.video_format

        headerView.tv_title.text = vrVideo.title

        headerView.tv_play_count.text =
                String.format(getString(R.string.play_count), vrVideo.play_count.toString().formatTenThousandCount())
        // Flag 0 shows the account name and follow button and credits the account; any other value
        // hides both and credits original_author_desc.
        if (vrVideo.original_flag==0){
            headerView.tv_account_name.text = vrVideo.mp_name
            headerView.tv_source.text = String.format(getString(R.string.video_source), vrVideo.mp_name)
        }else{
            headerView.tv_account_name.visibility = View.GONE
            headerView.tv_follow.visibility = View.GONE
            headerView.tv_source.text = String.format(getString(R.string.video_source), vrVideo.original_author_desc)
        }
        headerView.tv_time.text = vrVideo.published_at

        // A null description leaves the brief text as it is.
        vrVideo.video_desc?.let {
            headerView.tv_brief.text = it
        }

        headerView.tv_editor.text = String.format(getString(R.string.video_editor),vrVideo.realname)

        if (presenter.isAllowVote){
            updateVoteCount()
        }else{
            // When voting is off the button is disabled; its listener would otherwise show the
            // vote-closed toast.
            img_vote.isEnabled = false
        }

        if (presenter.isAllowCollect){
            img_collect.isSelected = presenter.isFavorite
        }else{
            img_collect.setImageResource(R.drawable.ic_news_collect_close)
        }

        if (presenter.isAllowComment){
            // Comments are fetched as page 1 through a separate request; a null id is sent as -1.
            // When commenting is off the list is cleared and the comment entry points are
            // disabled.
            presenter.obtainComments(newsId?.toLong() ?: -1, 1, perPageSize)
            updateCommentCount()
            comment_count.setOnClickListener {
                ryc_main.scrollToPosition(1)
            }
        }else{
            send_text.setText(R.string.comment_closed)
            img_comment.isEnabled = false
            comment_count.visibility = View.GONE
            ryc_main.resetComments()
        }

        headerView.tv_follow.applySelected(presenter.isConcern)

        // Tags are shown only when the list is non-empty; they are copied into an ArrayList for
        // showTags.
        if (vrVideo.tag_list != null && vrVideo.tag_list.size > 0) {
            showTags(ArrayList(vrVideo.tag_list))
        }
        bindClickListeners()
    }

    /**
     * tv_retry hides this view again and reloads.
     */
    override fun showVideoError() {
        layout_error.visibility = View.VISIBLE
    }

    /**
     * Result 0 means the account is now followed. The button is flipped rather than set from the
     * result, and the follower count goes up or down by one.
     */
    override fun showFollowResult(result: Int) {
        val isAttention = result == 0
        headerView.tv_follow.toggleSelected()
        if (isAttention) {
            Toast.makeText(this, R.string.follow_succeed, Toast.LENGTH_SHORT).show()

            presenter.mpConcernCount = presenter.mpConcernCount+1
        } else {
            presenter.mpConcernCount = presenter.mpConcernCount-1
        }
        presenter.isConcern = isAttention
    }

    /**
     * Result 0 means collected. The open share menu, if any, gets the same state so both controls
     * agree.
     */
    override fun showCollectResult(result: Int) {
        val isCollect = result == 0
        img_collect.isSelected = isCollect
        if (isCollect) {
            Toast.makeText(this, R.string.collect_succeed, Toast.LENGTH_SHORT).show()
        }
        presenter.isFavorite = isCollect
        menuDialog?.setCollectSelected(isCollect)
    }

    /**
     * Result 0 means liked: with likeCount 5, a 0 result gives 6 and any other result gives 4.
     */
    override fun showVoteResult(result: Int) {
        presenter.isLiked = result==0
        if (presenter.isLiked) {
            presenter.likeCount = presenter.likeCount+1
        } else {
            presenter.likeCount = presenter.likeCount-1
        }
        updateVoteCount()
    }

    fun onFollowFailed() {
        headerView.tv_follow.reset()
    }

    /**
     * true is used for landscape: no status-bar padding, a quarter-transparent black toolbar and a
     * fullscreen window. false restores the portrait toolbar and the same window setup as
     * onCreate, and makes the toolbar visible because hideControls may have hidden it.
     */
    fun setFullScreen(fullScreen: Boolean) {
        if (fullScreen) {
            toolbar.topPadding = 0
            toolbar.background.alpha = 0xff
            toolbar.setBackgroundColor(resources.getColor(R.color.quarter_transparent_black))
            if (Build.VERSION.SDK_INT >= 21){
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }else if (Build.VERSION.SDK_INT>=19){
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            toolbar.visibility = View.VISIBLE
            toolbar.topPadding = ContextExt.getStatusBarHeight(this)
            toolbar.setBackgroundColor(Color.parseColor("#000000"))
            toolbar.background.alpha = 0
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.statusBarColor = Color.TRANSPARENT;
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Does nothing until the presenter's data is loaded; newsId!! throws if the id is missing. In
     * landscape, the layout_vr_video check picks the VideoShareDialog. In portrait, the bottom
     * menu fragment is removed and re-added in one transaction, so the same instance can be shown
     * again. commitAllowingStateLoss keeps the commit from throwing if state was already saved.
     */
    fun showShareDialog() {
        if (presenter.dataIsInit()) {
            val share = presenter.buildShare(newsId!!.toLong(),
                    ContextExt.getStatusBarHeight(this))
            if (layout_vr_video.visibility==View.VISIBLE) {
                if (shareDialog == null) {
                    shareDialog = VideoShareDialog(this,share)
                }
                shareDialog?.show()
            }else{
                if (menuDialog == null){
                    menuDialog = UniversalMenuBottomDialog.newInstance(share, presenter.shareAd)
                }
                menuDialog?.setCallBack(this)
                val transaction = this.supportFragmentManager.beginTransaction()
                menuDialog?.let {
                    transaction.remove(it).add(it, PanoramicVideoActivity::class.java.simpleName)
                }
                transaction.commitAllowingStateLoss()
            }
        }
    }

    fun deleteComment(commentId: String,position: Int){
        presenter.deleteComment(commentId,position)
    }

    /**
     * Same checks as the collect button, reached from the share menu.
     */
    override fun onCollectClicked() {
        if (presenter.isAllowCollect) {
            if (ZJSApplication.instance.getSessionToken() != null &&
                    ZJSApplication.instance.getSessionToken() != "") {
                if (ZJSApplication.instance.getUserInfo().user_id != null) {
                    presenter.collect(newsId?:"-1")
                } else {
                    ContextExt.showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                ContextExt.showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        } else {
            Toast.makeText(this,R.string.collect_closed,Toast.LENGTH_SHORT).show()
        }
    }

    override fun onReportClicked() {
        if (presenter.isAllowReport) {
            if (ZJSApplication.instance.getSessionToken() != null &&
                    ZJSApplication.instance.getSessionToken() != "") {
                if (ZJSApplication.instance.getUserInfo().user_id != null) {
                    // Report type 0 refers to the news item itself; a null newsId throws here.
                    ReportBottomActivity.startActivity(this,0,newsId?.toLong()
                            ?:throw NullPointerException())
                } else {
                    ContextExt.showToast(R.string.login_first)
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                ContextExt.showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        } else {
            Toast.makeText(this,R.string.report_closed,Toast.LENGTH_SHORT).show()
        }
    }

    override fun finish() {
        // RESULT_OK is returned only when the data loaded and the item is not collected.
        if (presenter.dataIsInit() && !presenter.isFavorite) {
            setResult(RESULT_OK)
        }
        super.finish()
    }

    /**
     * Uses the toolbar's visibility as the shown/hidden state; INVISIBLE matches neither branch.
     */
    private fun toggleControls() {
        if (toolbar.visibility==View.GONE){
            showControls()
        }else if (toolbar.visibility==View.VISIBLE){
            hideControls()
        }
    }

    private  fun showControls() {
        toolbar.visibility = View.VISIBLE
        layout_progress_bar.visibility = View.VISIBLE
        layout_control_bar.visibility = View.VISIBLE
    }

    private  fun hideControls() {
        toolbar.visibility = View.GONE
        layout_progress_bar.visibility = View.GONE
        layout_control_bar.visibility = View.GONE
    }
    
    /**
     * Duration and positions are in milliseconds: the seek bar uses them directly, while the time
     * labels use whole seconds, so 95000 ms shows as the formatting of 95. The controls end hidden
     * and appear on the first tap on the player.
     */
    @SuppressLint("SetTextI18n")
    private fun setupPlayerControls() {

        panoView?.mediaPlayer?.let { playerWrapper->
            val duration = playerWrapper.duration
            tv_time_curr.text = "00:00"
            tv_time_total.text = (duration/1000L).formatDuration()
            seek_bar.max = duration
            seek_bar.progress = 0
            seek_bar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onProgressChanged(seekBar: SeekBar, progress: Int,
                                               fromUser: Boolean) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    val seekTo = seekBar.progress
                    // Seeks only when the drag ends, not on every progress change.
                    panoView?.mediaPlayer?.seekTo(seekTo)
                }

            })
            img_play.isSelected = true
            img_play.setOnClickListener {
                val helper = panoView?.statusHelper
                val status = if (panoView!=null && helper!=null) helper.panoStatus else null
                // A missing player or status helper gives null, and no branch acts on it.
                when(status){
                    PanoStatus.PLAYING-> {
                        panoView?.pause()
                        img_play.isSelected = false
                    }
                    PanoStatus.PAUSED->{
                        panoView?.resume()
                        img_play.isSelected = true
                    }
                    PanoStatus.STOPPED-> {
                        panoView?.statusHelper?.panoStatus = PanoStatus.PREPARED
                        panoView?.mediaPlayer?.seekTo(0)
                        panoView?.mediaPlayer?.play()
                        img_play.isSelected = true
                    }
                    else -> {
                    }
                }
            }
            img_gyro.setOnClickListener{
                val helper = panoView?.statusHelper
                if (panoView!=null && helper!=null){
                    // Any mode other than MOTION switches to MOTION.
                    if (helper.panoInteractiveMode== PanoMode.MOTION){
                        helper.panoInteractiveMode = PanoMode.TOUCH
                        img_gyro.isSelected = false
                    }else{
                        helper.panoInteractiveMode = PanoMode.MOTION
                        img_gyro.isSelected = true
                    }
                }
            }
            img_dual_screen.setOnClickListener {
                val helper = panoView?.statusHelper
                if (panoView!=null && helper!=null){
                    // Any display mode other than DUAL_SCREEN switches to DUAL_SCREEN.
                    if (helper.panoDisPlayMode== PanoMode.DUAL_SCREEN){
                        helper.panoDisPlayMode = PanoMode.SINGLE_SCREEN
                        img_dual_screen.isSelected = false
                    }else{
                        helper.panoDisPlayMode = PanoMode.DUAL_SCREEN
                        img_dual_screen.isSelected = true
                    }
                }
            }
            hideControls()
        }
    }

    fun updateProgress(){
        panoView?.mediaPlayer?.let { playerWrapper ->
            val current = playerWrapper.currentPosition
            // Progress is in milliseconds to match the max set in setupPlayerControls.
            seek_bar.progress = current
            tv_time_curr.text = (current/1000L).formatDuration()
        }
    }

    fun decrementCommentCount(){
        // No floor is applied; updateCommentCount hides the badge once the count is zero or below.
        presenter.commentCount = presenter.commentCount-1
        updateCommentCount()
    }

    override fun createPresenter(): PanoramicVideoPresenter {
        return PanoramicVideoPresenter(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_black_night, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home goes through onBackPressed, so in landscape it rotates back instead of closing.
            android.R.id.home -> onBackPressed()
            R.id.menu_share -> checkPermission()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // In landscape, back only returns to portrait; the page closes from portrait.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Portrait hides the player view, pauses it and restores the portrait window. Landscape shows
     * it, goes fullscreen, and either plays the existing player or builds one first.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT ->{
                layout_vr_video.visibility = View.GONE
                panoView?.mediaPlayer?.pause()
                setFullScreen(false)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                layout_vr_video.visibility = View.VISIBLE
                setFullScreen(true)

                if (panoView!=null && panoView?.mediaPlayer!=null){
                    panoView?.mediaPlayer?.play()
                }else{
                    initVrPlayer()
                    // initVrPlayer has already called start on the wrapper; play is still called
                    // on its media player.
                    panoView?.mediaPlayer?.play()
                }
            }
        }

    }

    override fun onPageEnd() {
        super.onPageEnd()
        // Type 10 is sent with playback and page times; pageStartTime and pageEndTime come from
        // the base class. Only startTime is cleared afterwards.
        val action = UserAction(newsId = newsId.toString(), type = 10, startPlaytime = startTime,
                endPlaytime = endTime, startPageTime = pageStartTime, endPageTime = pageEndTime)
        presenter.recordAction(action)
        startTime = null
    }

    override fun onResume() {
        // The player is resumed or paused only while the landscape player view is visible.
        if (layout_vr_video.visibility==View.VISIBLE){
            panoView?.resume()
        }
        super.onResume()
        // The same page name is passed to onPageEnd in onPause, so the begin and end calls pair
        // up.
        TalkingDataSDK.onPageBegin(this,"全景视频")
    }

    override fun onPause() {
        if (layout_vr_video.visibility==View.VISIBLE){
            panoView?.pause()
        }
        super.onPause()
        TalkingDataSDK.onPageEnd(this,"全景视频")
    }

    override fun onDestroy() {
        // Releases the player, if one was built, before the base class tears down.
        panoView?.release()
        super.onDestroy()
    }

    override fun onLoadReplies(item: Comment, position: Int, page: Int, commentDetailAdapter: CommentDetailAdapter) {
        // The presenter fetches one page of replies and the callback adds them under the comment
        // at that position.
        presenter.getCommentReply(item, page) { ryc_main.addReplies(it, item, commentDetailAdapter, position) }
    }

    /**
     * type carries the reply adapter when a reply is deleted; it is cast to CommentDetailAdapter
     * and would throw for anything else.
     */
    override fun <T> onMenuAction(type: T, menuInfo: MenuInfo, comment: Comment?, reply: CommentReplyList?,
                       position: Int) {
        when(menuInfo.type){
            MenuType.REPLY ->{
                comment?.let {
                    ryc_main.writeReply(it.comment_id,it.user_id,it.nickname,position)
                }
            }
            MenuType.COPY ->{
                if (comment!=null){
                    ContextExt.copyToClipBoard(this,comment.content)
                }else if (reply!=null){
                    ContextExt.copyToClipBoard(this,reply.content)
                }
                ToastUtils.showToast(getString(R.string.copy_tips))
            }
            MenuType.REPORT ->{
                if (!Utils.checkLogin(this)){
                    return
                }
                if (comment!=null){
                    // Report type 1 is a comment and 2 is a reply; the login check returns early
                    // when it fails.
                    ReportBottomActivity.startActivity(this,1,comment.comment_id.toLong())
                }else if (reply!=null){
                    ReportBottomActivity.startActivity(this,2,reply.reply_id.toLong())
                }
            }
            MenuType.DELETE ->{
                if (!Utils.checkLogin(this)){
                    return
                }
                if (comment!=null){
                    val comment_id = comment.comment_id
                    deleteComment(comment_id,position)
                }else if (reply!=null){
                    val adapter = type as CommentDetailAdapter
                    // After the server deletes the reply, the row and the parent's reply_count are
                    // updated. When the last reply is gone, the parent row in ryc_comment_list is
                    // refreshed by its index.
                    presenter.deleteCommentReply(reply.reply_id) {
                        adapter.remove(position)
                        adapter.comment.reply_count --
                        if (adapter.data.isEmpty()){
                            val commentList = findViewById<CommentRecyclerView>(R.id.ryc_comment_list)
                            commentList.refreshItem(commentList.adapter.data.indexOf(adapter.comment))
                        }
                    }
                }
            }
            MenuType.THUMB ->{
                if (comment!=null){
                    ryc_main.likeComment(comment.comment_id,position)
                }
            }
        }
    }

    override fun onCommentSubmit(content: String) {
        presenter.sendCommentContent(newsId.toString() , content)
    }

    override fun showCommentPosted(data: CommentResp, content: String) {
        // After the list adds the new comment, it scrolls to the first row after the header and
        // the hot comments, then the count badge goes up by one.
        ryc_main.onSendCommentResp(data, content) {
            (ryc_main.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(ryc_main.adapter.headerLayoutCount + ryc_main.hotsCount, 0)
        }
        presenter.commentCount = presenter.commentCount + 1
        updateCommentCount()
    }

    override fun onCommentDeleted(position: Int) {
        // Removes the row and lowers the shared comment count; onActivityResult also uses this for
        // deletions made on the detail screen.
        ryc_main.removeComment(position)
        decrementCommentCount()
    }

    override fun showReplyResult(data: ReplyResp, content: String, nickname: String, replyPosition: Int) {
        ryc_main.onSendReplyResp(data,content,nickname,replyPosition)
    }

    override fun showCommentList(data: CommentList) {
        ryc_main.setCommentList(data)
    }

    override fun onLoadComments(currentPage: Int, loadPerPageSize: Int) {
        // Called by the list when it needs another page; a null id is sent as -1.
        presenter.obtainComments(newsId?.toLong() ?:-1, currentPage, loadPerPageSize)
    }

    override fun onCommentLike(commentId: String, position: Int) {
        presenter.voteComment(commentId, position)
    }

    override fun onReplySubmit(comment_id: String, reply_id: String, nickname: String, content: String,
                               position: Int) {
        presenter.sendReply(comment_id,reply_id,nickname,content,position)
    }
}
