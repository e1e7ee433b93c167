/*
 * Embeds an ExoPlayer in a player view and adds a cover image, lifecycle-driven pausing and a
 * resolution switcher. initPlayer must run before playback calls, because until then every
 * player?. call does nothing. The eventListener turns ExoPlayer state changes into the onStop,
 * onVideoStateReady, positionCallback and playerCallback hooks, and hides the cover once the video
 * is ready. initSwitchResolution stores one URL per quality level and wires the resolution views
 * so a tap reloads the chosen URL through setSource and seeks back to where playback was.
 */
package com.torvenia.zjs.ui.view.player

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.yes
import com.torvenia.common.utils.createScrimDrawable
import com.torvenia.zjs.R
import com.torvenia.zjs.utils.getStatusBarHeight
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding

/**
 * 简单播放器
 */
open class SimplePlayerView : PlayerView, IPlayer {

    constructor(context: Context?) : super(context) {
        initControls()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initControls()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initControls()
    }

    /**
     * Set in onPause only when playback was already paused, so onResume leaves it paused instead
     * of restarting it.
     */
    private var pausedByLifecycle = false

    /**
     * Reads playWhenReady, so it is true while playback is requested even if the player is still
     * buffering.
     */
    var isPlaying = false
        get() = player?.playWhenReady ?: false
    var onStop: (() -> Unit)? = null
    open var onShow: (() -> Unit)? = null
    open var onHide: (() -> Unit)? = null
    var onVideoStateReady: (() -> Unit)? = null
    /**
     * Receives playWhenReady and the raw playback state for every state change, including states
     * the listener does not handle itself.
     */
    var playerCallback: ((Boolean, Int) -> Unit)? = null
    /**
     * Receives current position, duration and playWhenReady, and is called only when the player
     * reaches STATE_READY.
     */
    var positionCallback: ((Long, Long, Boolean) -> Unit)? = null
    var currentPosition: Long = 0
        get() = player?.currentPosition ?: 0
    private var currentUrl = ""
    /**
     * Added as a child when the view is built and shown above the video until the eventListener
     * hides it on STATE_READY.
     */
    private val coverView = ImageView(context).also { it.scaleType = ImageView.ScaleType.CENTER_CROP; addView(it) }
    /** The picture shown until the video is ready. */
    var cover: String? = null
        set(value) {
            field = value
            // Makes the cover visible again on every assignment, so setting a new cover during
            // playback shows it until the next ready state.
            coverView.visibility = View.VISIBLE
            Glide.with(coverView).load(value).into(coverView)
        }

    /** Shows the resolution list when it is hidden, hides it when it shows. */
    fun switchResolutionShow() {
        // Goes through the resolutionSwitcherShow setter, so with autoShowResolution set the
        // controller is also shown.
        resolutionSwitcherShow = !resolutionSwitcherShow
    }

    fun setMute(mute: Boolean) {
        // Changes only the player's volume and leaves playWhenReady and position unchanged.
        player?.volume = if (mute) 0f else 1f
    }

    /**
     * Registered in initPlayer and removed in onDestroy and release, so hooks fire only between
     * those calls.
     */
    private val eventListener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            //更新播放状态
            when (playbackState) {
                Player.STATE_ENDED -> {
                    onStop?.invoke()
                    // Shows the controls when the end is reached so replay is reachable without a
                    // tap.
                    showController()
                }
                Player.STATE_READY -> {
                    // A ready state means a frame can be drawn, so the cover is no longer needed.
                    coverView.visibility = View.GONE
                    onVideoStateReady?.invoke()
                    player?.let { player ->
                        positionCallback?.invoke(player.currentPosition, player.duration, player.playWhenReady)
                    }
                }
            }
            // Runs after the state-specific handling, so onStop or onVideoStateReady have already
            // run when this hook sees the same state.
            playerCallback?.invoke(playWhenReady, playbackState)
        }
    }


    /**
     * Holds URLs by quality index: 0 is SD, 1 HD, 2 FHD and 3 2K, matching updateResolutionViews.
     */
    private val videoUrls = ArrayList<String>()

    private var autoShowResolution = false
    /**
     * Reads the layout's visibility, so it is false whenever no resolution layout has been
     * attached.
     */
    private var resolutionSwitcherShow: Boolean
        get() {
            val resolutionLayout = controlView.resolutionLayout
            return resolutionLayout != null && resolutionLayout.visibility == View.VISIBLE
        }
        set(value) {
            if (value) {
                // With autoShow on, opening the list also brings up the controller so the list is
                // not shown over hidden controls.
                if (autoShowResolution) {
                    showController()
                }
                controlView.resolutionLayout?.visibility = View.VISIBLE
            } else {
                controlView.resolutionLayout?.visibility = View.GONE
            }
        }

    /**
     * Creates the ExoPlayer, so it must run before setSource, since prepare on a null player is
     * skipped.
     */
    open fun initPlayer(adjustPadding: Boolean = true) {
        if (adjustPadding) {//沉浸式处理
            toolbar?.let { it.topPadding = context.getStatusBarHeight() }
        }
        controlView?.backgroundView?.background = createScrimDrawable(48, 136)

        //创建exoplayer
        val exoplayer = SimpleExoPlayer.Builder(context).build()
        // Set before any source is prepared, so the first setSource starts playing as soon as the
        // media is ready.
        exoplayer.playWhenReady = true
        setPlayer(exoplayer)
        player?.addListener(eventListener)
    }

    /**
     * Returns 0 when no player exists, which matches none of ExoPlayer's STATE constants.
     */
    fun getPlayerStatus() = player?.playbackState ?: 0

    fun pausePlayback() {
        player?.playWhenReady = false
    }

    /**
     * Seeks to the start, then sets playWhenReady, which also restarts playback after STATE_ENDED.
     */
    fun replay() {
        player?.seekTo(0L)
        startPlayback()
    }

    /**
     * Stops and releases the player and also releases the control view, which release() does not
     * do.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        player?.stop()
        player?.removeListener(componentListener)
        player?.removeListener(eventListener)
        player?.release()
        controlView?.release()
    }

    override fun onPause(owner: LifecycleOwner) {
        // Records whether playback was already paused, and pausePlayback then runs in either case.
        if (!isPlaying) pausedByLifecycle = true
        pausePlayback()
    }

    /**
     * Example: playing on pause gives flag false, so resume restarts; paused on pause gives flag
     * true, so resume stays paused and the flag is cleared.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (!pausedByLifecycle) startPlayback()
        pausedByLifecycle = false
    }

    /**
     * Called from every constructor, and forwards the control view's show and hide to the open
     * onShow and onHide hooks.
     */
    open fun initControls() {
        controlView?.controlListener = object : PlayerControlView.ControlListener {
            override fun show() {
                onShow?.invoke()
            }

            override fun hide() {
                onHide?.invoke()
            }
        }
    }

    fun startPlayback() {
        player?.playWhenReady = true
    }

    /**
     * Leaves the control view alone, unlike onDestroy.
     */
    open fun release() {
        pausePlayback()
        player?.stop()
        player?.removeListener(componentListener)
        player?.removeListener(eventListener)
        player?.release()
    }

    fun setSource(url: String) {
        // Stored before preparing, so the resolution handlers compare against the requested URL
        // even if preparing fails.
        currentUrl = url
        try {
            player?.prepare(buildMediaSource(url))
        } catch (e: IllegalStateException) {
            Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Highlights the view for the given quality index and sets the label; an index outside 0 to 3,
     * such as -1, changes nothing.
     */
    fun updateResolutionViews(index: Int) {
        when (index) {
            0 -> {
                controlView?.sdView?.setTextHighlight(true)
                controlView?.hdView?.setTextHighlight(false)
                controlView?.fhdView?.setTextHighlight(false)
                controlView?.twoKView?.setTextHighlight(false)
                controlView.resolutionTextView?.text = resources.getText(R.string.SD)

            }
            1 -> {
                controlView?.sdView?.setTextHighlight(false)
                controlView?.hdView?.setTextHighlight(true)
                controlView?.fhdView?.setTextHighlight(false)
                controlView?.twoKView?.setTextHighlight(false)
                controlView.resolutionTextView?.text = resources.getText(R.string.HD)
            }
            2 -> {
                controlView?.sdView?.setTextHighlight(false)
                controlView?.hdView?.setTextHighlight(false)
                controlView?.fhdView?.setTextHighlight(true)
                controlView?.twoKView?.setTextHighlight(false)
                controlView.resolutionTextView?.text = resources.getText(R.string.FHD)
            }
            3 -> {
                controlView?.sdView?.setTextHighlight(false)
                controlView?.hdView?.setTextHighlight(false)
                controlView?.fhdView?.setTextHighlight(false)
                controlView?.twoKView?.setTextHighlight(true)
                controlView.resolutionTextView?.text = resources.getText(R.string.D_2K)
            }

        }
    }

    /** 根据指定视频URL，构建媒体数据  */
    fun buildMediaSource(mediaUrl: String): MediaSource {
        val mediaUri = Uri.parse(mediaUrl)
        val mediaDataSourceFactory =
            DefaultHttpDataSourceFactory(Util.getUserAgent(context, "quaterel"))
        // ExoPlayer infers the type from the URI, for example a path ending in .m3u8 gives HLS and
        // .mpd gives DASH; any other type value throws, and setSource catches that.
        return when (val type = Util.inferContentType(mediaUri)) {
            C.TYPE_DASH ->
                DashMediaSource.Factory(mediaDataSourceFactory).createMediaSource(mediaUri)
            C.TYPE_OTHER ->
                ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(mediaUri)
            C.TYPE_HLS ->
                HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(mediaUri)
            C.TYPE_SS ->
                SsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(mediaUri)
            else -> throw IllegalStateException("媒体类型不支持: $type")
        }
    }


    /**
     * Call after initPlayer; the layout, when given, must contain the tv_sd, tv_hd, tv_fhd and
     * tv_2k views it looks up.
     */
    fun initSwitchResolution(
        videoList: List<String>,
        resolutionLayout: LinearLayout? = null,
        resolutionTextView: TextView? = null,
        autoShow: Boolean? = false,
        onSelected: ((Int) -> Unit)? = null
    ) {
        // A null autoShow keeps the previous autoShowResolution value.
        autoShow?.let {
            autoShowResolution = autoShow
        }
        resolutionLayout?.let {
            controlView?.apply {
                this.resolutionLayout = resolutionLayout
                sdView = resolutionLayout.findViewById(R.id.tv_sd)
                hdView = resolutionLayout.findViewById(R.id.tv_hd)
                fhdView = resolutionLayout.findViewById(R.id.tv_fhd)
                twoKView = resolutionLayout.findViewById(R.id.tv_2k)
            }
        }

        resolutionTextView?.let {
            controlView?.resolutionTextView = resolutionTextView
        }
        // Replaces any earlier list, so calling again resets the URL-to-index mapping.
        videoUrls.clear()
        videoUrls.addAll(videoList)
        // Nested checks reveal options by list size; for example three URLs make HD and FHD
        // visible and leave 2K as it was.
        if (videoUrls.size > 1) {
            controlView?.hdView?.visibility = View.VISIBLE
            if (videoUrls.size > 2) {
                controlView?.fhdView?.visibility = View.VISIBLE
                if (videoUrls.size > 3) {
                    controlView?.twoKView?.visibility = View.VISIBLE
                }
            }
        }
        if (!TextUtils.isEmpty(currentUrl)) {
            // When currentUrl is not in the list, indexOf returns -1 and no option is highlighted.
            updateResolutionViews(videoUrls.indexOf(currentUrl))
        } else {
            // With no source set yet the first URL becomes current, so an empty list throws
            // IndexOutOfBoundsException here.
            currentUrl = videoList[0]
            updateResolutionViews(0)
        }
        controlView?.resolutionTextView?.setOnClickListener {
            resolutionSwitcherShow.yes {
                resolutionSwitcherShow = false
            } otherwise {
                resolutionSwitcherShow = true
            }
        }
        controlView?.sdView?.setOnClickListener {
            // Tapping the quality already playing only closes the list.
            if (videoUrls[0] != currentUrl) {
                // The position is read before setSource replaces the media, since preparing new
                // media changes the reported position.
                val currentPosition = this.currentPosition
                updateResolutionViews(0)
                setSource(videoUrls[0])
                onSelected?.invoke(0)
                // Seeking after prepare keeps the time: at 42000 ms, switching reloads the URL and
                // then seeks to 42000 ms.
                seekTo(currentPosition)
                controlView.resolutionTextView?.text = resources.getText(R.string.SD)
            }
            resolutionSwitcherShow = false
        }
        controlView?.hdView?.setOnClickListener {
            // The size check keeps a tap on a view with no matching URL from indexing past the
            // list.
            if (videoUrls.size > 1 && videoUrls[1] != currentUrl) {
                val currentPosition = this.currentPosition
                setSource(videoUrls[1])
                updateResolutionViews(1)
                onSelected?.invoke(1)
                seekTo(currentPosition)
                controlView.resolutionTextView?.text = resources.getText(R.string.HD)
            }
            resolutionSwitcherShow = false
        }
        controlView?.fhdView?.setOnClickListener {
            if (videoUrls.size > 2 && videoUrls[2] != currentUrl) {
                val currentPosition = this.currentPosition
                setSource(videoUrls[2])
                updateResolutionViews(2)
                onSelected?.invoke(2)
                seekTo(currentPosition)
                controlView.resolutionTextView?.text = resources.getText(R.string.FHD)

            }
            resolutionSwitcherShow = false
        }

        controlView?.twoKView?.setOnClickListener {
            if (videoUrls.size > 3 && videoUrls[3] != currentUrl) {
                val currentPosition = this.currentPosition
                setSource(videoUrls[3])
                updateResolutionViews(3)
                onSelected?.invoke(3)
                seekTo(currentPosition)
                controlView.resolutionTextView?.text = resources.getText(R.string.D_2K)
            }
            resolutionSwitcherShow = false
        }
    }

    /**
     * Member extension, so it can be called only inside this class; green marks the selected
     * quality and white the others.
     */
    fun TextView.setTextHighlight(isHighlight: Boolean) {
        isHighlight.yes {
            textColor = this.context.resources.getColor(R.color.zjs_green)
        } otherwise {
            textColor = this.context.resources.getColor(R.color.white)
        }
    }

    fun seekTo(position: Long) {
        player?.seekTo(position)
    }

    /**
     * Resolved once on first access, so a toolbar view that the control view sets later is not
     * picked up.
     */
    val toolbar: ViewGroup? by lazy { controlView?.toolbarView }
}
