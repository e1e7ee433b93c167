/*
 * Keeps one process-wide helper that shows a floating audio player over a fixed set of activities,
 * and swaps it for a small "explosion" bubble after the player has been idle. The companion
 * creates the helper on the first get(). Creation registers bus, view model, playback and
 * lifecycle observers, then builds both float windows from the top activity. A handler drives the
 * swap: message 1 collapses the player into the bubble 3 s after the last interaction, and message
 * 2 expands it again. Both windows share offsetY, so each one opens at the height where the other
 * was last dropped. destroy dismisses the windows, drops the observers and clears the instance, so
 * the next get() builds a new helper.
 */
package org.fenlaro.mobile.lib.fm.floatplayer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.common.utils.core.ActivityManager
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.common.utils.dpToPx
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.AppFloatDefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.utils.DisplayUtils
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.common.PlaybackStage
import com.lzx.starrysky.provider.SongInfo
import kotlin.math.abs
import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.apapters.GlobalPlayTrackAdapter
import org.fenlaro.mobile.lib.fm.application.FMModule
import org.fenlaro.mobile.lib.fm.application.ZjsPlayerManager
import org.fenlaro.mobile.lib.fm.utils.FmIntent
import org.fenlaro.mobile.lib.fm.utils.PlayerAnimator
import org.fenlaro.mobile.lib.fm.viewmodels.GlobalPlayerViewModel

class GlobalPlayerHelper {

    /**
     * Holds the singleton and the persisted show flag. Every member of the outer class reaches
     * these through the companion.
     */
    companion object helper {
        /**
         * 可以展示的Activity
         */
        private val activityClassNames = arrayOf(
            "com.torvenia.zjs.ui.activity.MainActivity",
            "org.fenlaro.mobile.lib.fm.FmHomeActivity",
            "org.fenlaro.mobile.lib.fm.AlbumDetailActivity",
            "org.fenlaro.mobile.lib.fm.NtHomeActivity",
            "org.fenlaro.mobile.lib.fm.AlbumListActivity",
            "org.fenlaro.mobile.lib.fm.EventDetailActivity"
        )
        /**
         * Assigned only after observers are registered and floats are built, so a caller passing
         * the unlocked first check in get never sees a half-built helper.
         */
        @Volatile
        private var instance: GlobalPlayerHelper? = null

        /**
         * Read from preferences once, when the companion loads. After that it changes only through
         * setShowPlayer, which writes it back.
         */
        private var showPlayer = SharedPreferencesMgr.getBoolean("isShowPlayer", false)

        @JvmStatic
        fun get(): GlobalPlayerHelper {
            // Double-checked locking. The outer check skips the lock once a helper exists, and the
            // inner check stops two threads that both saw null from building two helpers.
            if (instance == null) {
                synchronized(GlobalPlayerHelper::class.java) {
                    if (instance == null) {
                        checkAndInitialize()
                    }
                }
            }
            return instance!!
        }

        /**
         * The instance is published even when initFloats found no top activity. In that case its
         * builders stay null until destroy clears the instance.
         */
        private fun checkAndInitialize() {
            val helper = GlobalPlayerHelper()
            helper.registerObservers()
            helper.initFloats()
            instance = helper
        }

        fun isShowPlayer() = showPlayer

        /**
         * Passing true creates the helper first, so its bus observers are registered before the
         * flag is posted. On the update-or-close channel, true leads to updateVisibility and false
         * leads to destroy.
         */
        fun setShowPlayer(flag: Boolean) {
            showPlayer = flag
            if (flag) {
                get()
            }
            SharedPreferencesMgr.putBoolean2("isShowPlayer", flag)
            Bus.instance.post("fm_float_player_update_or_close", flag, 100L)
        }
    }

    /**
     * 列表适配器
     */
    private var trackAdapter: GlobalPlayTrackAdapter? = null

    /**
     * 列表控件
     */
    private var pager: ViewPager2? = null

    /**
     * 浮窗构建器
     */
    private var playerFloatBuilder: EasyFloat.Builder? = null
    /**
     * Builds the bubble window that replaces the player after idle; tapping the bubble expands the
     * player again.
     */
    private var explosionFloatBuilder: EasyFloat.Builder? = null

    /**
     * Drives the play/pause and buffering Lottie icons. It is created when the player layout
     * inflates and nulled in unregisterObservers, hence the safe calls.
     */
    private var animator: PlayerAnimator? = null

    /**
     * 标识列表是否拖动
     */
    private var dragging = false

    /**
     * 处于后台标识
     */
    private var inBackground = false

    /**
     * Supplies the track list, the current song and the player state. It is first touched in
     * registerObservers.
     */
    private val viewModel by lazy { GlobalPlayerViewModel() }

    /**
     * The starting height is rejectedNavHeight minus dpToPx(110) minus the status bar height. With
     * 2000, 330 and 80 px, it is 1590.
     */
    private val defaultOffsetY = DisplayUtils.rejectedNavHeight(FMModule.application) - dpToPx(110) -
            DisplayUtils.getStatusBarHeight(FMModule.application)

    /**
     * 浮窗的纵向位置
     */
    private var offsetY = defaultOffsetY

    /**
     * Handler用于处理浮窗的显示逻辑
     */
    private val mHandler: Handler = object : Handler() {
        // super runs first so any callback on the message still fires. Then the what code picks
        // the action: 1 collapses the player into the bubble and 2 expands the player without
        // offset.
        override fun dispatchMessage(msg: Message?) {
            msg?.let {
                super.dispatchMessage(it)
            }
            when (msg?.what) {
                1 -> {
                    showExplosionFloat(true)
                }
                2 -> {
                    showPlayerFloat(false)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Receives the flag posted by setShowPlayer. True refreshes the player or shows it; false
     * tears the whole helper down.
     */
    private val updateOrCloseObserver: Observer<Boolean> = Observer<Boolean> {
        if (it) {
            updateVisibility()
        } else {
            destroy()
        }
    }

    /**
     * Any value on the list channel reloads the pager from the current play queue.
     */
    private val updateListObserver = Observer<Boolean> {
        refreshPlayer()
    }

    private val closeFloatsObserver = Observer<Boolean> {
        dismissFloats()
    }

    /**
     * Negative progress values are dropped; all others are passed to the adapter.
     */
    private val processUpdatedObserver: Observer<Long> = Observer<Long> {
        if (it >= 0) {
            trackAdapter?.updatePlayProgress(it)
        }
    }

    /**
     * Refills the adapter from the view model, then hands the same list to the player and prepares
     * the current song. For tracks with ids A, B, C and songId C, the index is 2 and C is
     * prepared. If songId is missing, indexOfFirst gives -1 and the first track is prepared
     * instead.
     */
    private val songChangeObserver: Observer<SongInfo> = Observer<SongInfo> {
        trackAdapter?.setNewData(viewModel.trackList.tracks)
        if (viewModel.trackList.tracks.isNotEmpty()) {
            val index = viewModel.trackList.tracks.indexOfFirst { track -> track.songId == viewModel.songId }
            val initPosition = if (index < 0) 0 else index
            StarrySky.with().updatePlayList(viewModel.trackList.tracks)
            StarrySky.with().prepareFromSongId(viewModel.trackList.tracks[initPosition].songId)
            pager?.setCurrentItem(index, false)
        }
    }

    /**
     * Every value posted on playerState, whatever it is, turns the player off.
     */
    private val errorObserver: Observer<Int> = Observer<Int> {
        setShowPlayer(false)
    }

    /**
     * Stages are ignored when null or while the player is switched off. SWITCH moves the pager
     * only when the now-playing index fits the adapter: with 3 items, index 2 moves it and index 3
     * is skipped. COMPLETION shows the pause icon only when there is no next track to skip to.
     */
    private val playbackStageObserver: Observer<PlaybackStage?> = Observer<PlaybackStage?> {
        println("viewPager2  stage- ${this.javaClass}  ${isShowPlayer()}  ${it?.stage}")
        if (it == null || !isShowPlayer()) {
            return@Observer
        }
        when (it.stage) {
            "BUFFERING" -> animator?.showBuffering()
            "START" -> animator?.animateToPlayIcon()
            "PAUSE", "STOP" -> animator?.showPauseIcon()
            "SWITCH" -> if (StarrySky.with().getNowPlayingIndex() < (trackAdapter?.data?.size ?: 0)) {
                pager?.setCurrentItem(StarrySky.with().getNowPlayingIndex(), false)
            }
            "COMPLETION" -> if (!StarrySky.with().isSkipToNextEnabled()) {
                animator?.showPauseIcon()
            }
            else -> {
            }
        }
    }

    private val activityCallbacks = object : Application.ActivityLifecycleCallbacks {
        // inBackground is set only when a pending collapse was dropped on the way out. Returning
        // restarts that 3 s timer.
        override fun onActivityStarted(activity: Activity?) {
            if (isInBackground()) {
                setInBackground(false)
                scheduleHide()
            }
        }

        // When the app leaves the foreground with a collapse pending, the message is removed and
        // the state remembered. With nothing pending, inBackground stays false and
        // onActivityStarted does nothing.
        override fun onActivityStopped(activity: Activity?) {
            if (!ActivityManager.instance.isAppForeground() && mHandler.hasMessages(1)) {
                mHandler.removeMessages(1)
                setInBackground(true)
            }
        }

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

        }

        override fun onActivityResumed(activity: Activity?) {

        }

        override fun onActivityPaused(activity: Activity?) {

        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

        }

        override fun onActivityDestroyed(activity: Activity?) {

        }
    }

    private fun initFloats(): GlobalPlayerHelper = apply {
        // Building runs once. Without a top activity the builders stay null, and the show calls
        // on them do nothing.
        if (playerFloatBuilder != null && explosionFloatBuilder != null) {
            return@apply
        }
        // The top activity is the context for both builders; its absence leaves both builders
        // null.
        val topActivity = ActivityManager.topActivity
        if (topActivity != null) {
            // 初始化左侧播放器
            playerFloatBuilder = EasyFloat.with(topActivity)
                .setShowPattern(ShowPattern.FOREGROUND)
                .setShowFilter(activityClassNames)
                .setLayout(R.layout.fm_view_global_play) { floatView ->
                    // 初始化浮窗
                    val playPauseView = floatView.findViewById<LottieAnimationView>(R.id.lav_play_pause)
                    // pager and animator are stored on the helper because the observers and show
                    // methods use them long after this callback returns.
                    val bufferingView = floatView.findViewById<LottieAnimationView>(R.id.lav_buffering)
                    pager = floatView.findViewById(R.id.viewpager2_tracks)
                    animator = PlayerAnimator(playPauseView, bufferingView)
                    // 关闭按钮
                    floatView.findViewById<View>(R.id.iv_close).setOnClickListener {
                        setShowPlayer(false)
                    }
                    // 播放控制
                    floatView.findViewById<View>(R.id.fl_play_pause).setOnClickListener {
                        // Any tap restarts the idle timer. The position is divided by 1000 before
                        // it is compared with the duration. With position 179500 and duration 180,
                        // 179500 / 1000 is 179 and |179 - 180| = 1, so playback seeks to 0 instead
                        // of resuming at the end.
                        StarrySky.with().let {
                            scheduleHide()
                            when {
                                it.isPlaying() -> it.pauseMusic()
                                abs(it.getNowPlayingPosition() / 1000 - it.getDuration()) <= 1L -> it.seekTo(0L)
                                else -> it.restoreMusic()
                            }
                        }
                    }
                    // 底部列表初始化
                    trackAdapter = GlobalPlayTrackAdapter(R.layout.fm_item_global_play_layout).apply {
                        // Opens the tapped track's page by its song id and album id.
                        setOnItemClickListener { _, _, position ->
                            val track = data[position]
                            FmIntent.openTrack(track.songId, track.fmAlbumId, null)
                        }
                    }
                    // 适配器设置
                    pager?.let {
                        it.adapter = trackAdapter
                        it.orientation = ViewPager2.ORIENTATION_HORIZONTAL
                        it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                            override fun onPageScrollStateChanged(state: Int) {
                                when (state) {
                                    // When the swipe settles, the idle timer restarts and the drag
                                    // flag clears.
                                    ViewPager2.SCROLL_STATE_IDLE -> {
                                        scheduleHide()
                                        dragging = false
                                    }
                                    // Cancels the pending collapse, so the bubble never replaces
                                    // the player mid-swipe. dragging marks the coming page
                                    // selection as user-made.
                                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                                        mHandler.removeMessages(1)
                                        dragging = true
                                    }
                                    ViewPager2.SCROLL_STATE_SETTLING -> {
                                    }
                                    else -> {
                                    }
                                }
                            }

                            // viewModel.playing works as a one-shot flag that swallows a single
                            // selection. Otherwise only a user-dragged page whose index differs
                            // from the player's starts playback. The pager is then set to whatever
                            // index the player reports, which pulls it back if playback did not
                            // follow.
                            override fun onPageSelected(position: Int) {
                                if (viewModel.playing) {
                                    viewModel.playing = false
                                } else if (dragging && position != StarrySky.with().getNowPlayingIndex()) {
                                    StarrySky.with().playMusicByIndex(position)
                                    pager?.setCurrentItem(StarrySky.with().getNowPlayingIndex())
                                }
                            }
                        })
                    }
                    // 通过反射取得ViewPager2内部的RecyclerView
                    val field = pager?.javaClass?.getDeclaredField("mRecyclerView")
                    field?.isAccessible = true
                    // The adapter must be bound to the pager's inner RecyclerView, reached through
                    // its private mRecyclerView field. getDeclaredField throws if that field does
                    // not exist.
                    val recyclerView = field?.get(pager) as RecyclerView
                    this.trackAdapter?.bindToRecyclerView(recyclerView)

                    // 播放队列为空时加载音频详情，否则显示当前队列
                    StarrySky.with().ensureConnected {
                        // Runs once the player service is connected. An empty queue asks the view
                        // model to load audio details. Otherwise the queue is shown and the
                        // now-playing index selected, with -1 mapped to 0.
                        if (StarrySky.with().getPlayList().isEmpty()) {
                            viewModel.loadAudioDetail()
                        } else {
                            this.trackAdapter?.setNewData(StarrySky.with().getPlayList())
                            val initPosition = if (StarrySky.with().getNowPlayingIndex() < 0) 0 else StarrySky.with().getNowPlayingIndex()
                            pager?.setCurrentItem(initPosition, false)
                        }
                        // Syncs the icon with the player state after connecting.
                        animator?.updateIcon()
                    }
                }
                .setMargin(RectF(0f, 0f, 0f, dpToPx(50).toFloat()))
                .setDragCondition { x, y -> x * x - y * y > 81 }
                .setSidePattern(SidePattern.LEFT)
                .setTag("floatPlayer")
                .setDragEnable(true)
                .setGravity(Gravity.START, 0, offsetY)
                .setMatchParent(true, false)
                .setAppFloatAnimator(AppFloatDefaultAnimator())
                .registerCallback {
                    // Grayscale is applied on creation and again on every show, so a gray-mode
                    // change reaches the window the next time it appears.
                    createResult { _, _, view ->
                        view?.let {
                            applyGrayscale(it)
                        }
                    }
                    show {
                        animator?.updateIcon()
                        applyGrayscale(it)
                    }
                    hide {
                    }
                    dismiss {
                    }
                    // The drag callbacks sit inside touchEvent here. Dragging the player cancels
                    // the collapse. Dropping it restarts the timer and stores the window's y, so
                    // the bubble later opens at the same height.
                    touchEvent { _, _ ->
                        drag { _, _ -> mHandler.removeMessages(1) }
                        dragEnd {
                            scheduleHide()
                            setFloatOffsetY((it.layoutParams as WindowManager.LayoutParams).y)
                        }
                    }
                }
            // 初始化爆炸浮窗
            explosionFloatBuilder = EasyFloat.with(topActivity)
                .setShowPattern(ShowPattern.FOREGROUND)
                .setShowFilter(activityClassNames)
                .setLayout(R.layout.fm_view_global_play_explosion) { floatView ->
                    floatView.findViewById<View>(R.id.tv_explosion).setOnClickListener {
                        // Expands the player and hides the bubble; the player's own show path
                        // restarts the idle timer.
                        showPlayerFloat(true)
                    }
                }
                .setMargin(RectF(0f, 0f, 0f, dpToPx(50).toFloat()))
                .setSidePattern(SidePattern.LEFT)
                .setTag("floatExplosion")
                .setDragEnable(true)
                .setGravity(Gravity.START, 0, offsetY)
                .setMatchParent(false, false)
                .setAppFloatAnimator(AppFloatDefaultAnimator())
                .registerCallback {
                    createResult { _, _, view ->
                        view?.let {
                            applyGrayscale(it)
                        }
                    }
                    show {
                        applyGrayscale(it)
                    }
                    hide {
                    }
                    dismiss {
                    }
                    touchEvent { _, _ ->
                    }
                    drag { _, _ ->

                    }
                    // Only the drop height is stored here; the bubble has no timer and stays until
                    // tapped.
                    dragEnd {
                        setFloatOffsetY((it.layoutParams as WindowManager.LayoutParams).y)
                    }
                }
        }
    }

    /**
     * All of these use observeForever with no lifecycle owner, so they stay registered until
     * unregisterObservers removes the same observer objects.
     */
    private fun registerObservers(): GlobalPlayerHelper = apply {
        Bus.instance.with("fm_float_player_update_or_close", Boolean::class.javaObjectType, true).observeForever(updateOrCloseObserver)
        Bus.instance.with("fm_float_player_update_list", Boolean::class.javaObjectType, true).observeForever(updateListObserver)
        Bus.instance.with("fm_close_floats", Boolean::class.javaObjectType, true).observeForever(closeFloatsObserver)
        Bus.instance.with("fm_process_updated", Long::class.javaObjectType, true).observeForever(processUpdatedObserver)
        // activity生命周期监听
        FMModule.application.registerActivityLifecycleCallbacks(activityCallbacks)
        // 监听音频切换
        viewModel.currentSong.observeForever(songChangeObserver)
        // 监听状态变化
        viewModel.playerState.observeForever(errorObserver)
        // 监听播放状态变化
        StarrySky.with().playbackState().observeForever(playbackStageObserver)
    }

    /**
     * Mirrors registerObservers. It also nulls the views and builders and resets the height,
     * leaving nothing tied to the dismissed windows.
     */
    private fun unregisterObservers() {
        Bus.instance.with("fm_float_player_update_or_close", Boolean::class.javaObjectType, true).removeObserver(updateOrCloseObserver)
        Bus.instance.with("fm_float_player_update_list", Boolean::class.javaObjectType, true).removeObserver(updateListObserver)
        Bus.instance.with("fm_close_floats", Boolean::class.javaObjectType, true).removeObserver(closeFloatsObserver)
        Bus.instance.with("fm_process_updated", Long::class.javaObjectType, true).removeObserver(processUpdatedObserver)
        viewModel.currentSong.removeObserver(songChangeObserver)
        viewModel.playerState.removeObserver(errorObserver)
        StarrySky.with().playbackState().removeObserver(playbackStageObserver)
        FMModule.application.unregisterActivityLifecycleCallbacks(activityCallbacks)
        pager = null
        playerFloatBuilder = null
        explosionFloatBuilder = null
        animator = null
        offsetY = defaultOffsetY
    }

    /**
     * Removing before posting keeps at most one collapse pending, so the bubble appears 3000 ms
     * after the latest call.
     */
    private fun scheduleHide() {
        mHandler.removeMessages(1)
        mHandler.sendEmptyMessageDelayed(1, 3000)
    }

    /**
     * Earlier expand messages are not removed, so each call queues its own expand 1200 ms later.
     */
    fun scheduleShow() {
        mHandler.sendEmptyMessageDelayed(2, 1200)
    }

    /**
     * 刷新播放器
     */
    private fun refreshPlayer() {
        // Runs only when the player window exists, one of the two windows is visible and the show
        // flag is on. It then reloads the queue and animates the pager to the now-playing item.
        if (EasyFloat.getAppFloatView("floatPlayer") != null) {
            val canShow = EasyFloat.appFloatIsShow("floatPlayer") || EasyFloat.appFloatIsShow("floatExplosion")
            if (canShow && showPlayer) {
                val queue = StarrySky.with().getPlayList()
                trackAdapter?.setNewData(queue)
                pager?.setCurrentItem(StarrySky.with().getNowPlayingIndex(), true)
                animator?.updateIcon()
            }
        }
    }

    /**
     * 刷新播放器
     */
    private fun updateVisibility() {
        // If neither window is visible, the player is shown at the stored height. With the flag
        // off, the helper is destroyed.
        if (showPlayer) {
            refreshPlayer()
            val isShow = (EasyFloat.getAppFloatView("floatPlayer") != null) &&
                    (EasyFloat.appFloatIsShow("floatPlayer") || EasyFloat.appFloatIsShow("floatExplosion"))
            if (!isShow) {
                showPlayerFloat(false)
            }
        } else {
            destroy()
        }
    }

    /**
     * Order matters. Windows and pending messages go first, then observers, then the player
     * manager. Clearing instance last lets the next get() build a fresh helper. The persisted show
     * flag is not touched here.
     */
    fun destroy() {
        dismissFloats()
        unregisterObservers()
        ZjsPlayerManager.release()
        instance = null
    }

    fun isInBackground() = inBackground

    fun setInBackground(inBackground: Boolean) {
        this.inBackground = inBackground
    }

    /**
     * Shared by both windows' dragEnd callbacks; the next show places whichever window appears at
     * this y.
     */
    fun setFloatOffsetY(offsetY: Int) {
        this.offsetY = offsetY
    }

    /**
     * Both message types are cancelled first, so a pending timer cannot re-show a window after
     * dismissal. The height then returns to its default.
     */
    private fun dismissFloats() {
        mHandler.removeMessages(2)
        mHandler.removeMessages(1)
        EasyFloat.dismissAppFloat("floatPlayer")
        EasyFloat.dismissAppFloat("floatExplosion")
        offsetY = defaultOffsetY
    }

    /**
     * A missing player window is created at offsetY. An existing one is moved to offsetY and
     * shown. In both cases the bubble is hidden and the collapse timer restarts. With the flag
     * off, the helper is destroyed instead.
     */
    fun showPlayerFloat(shouldOffset: Boolean) {
        if (showPlayer) {
            if (EasyFloat.getAppFloatView("floatPlayer") == null) {
                playerFloatBuilder?.setGravity(Gravity.START, 0, offsetY)
                playerFloatBuilder?.show()
            } else {
                val playerView = EasyFloat.getAppFloatView("floatPlayer")
                // The float view's params are cast to WindowManager.LayoutParams so y can be set
                // and passed to updateViewLayout.
                val layoutParams = playerView?.layoutParams as WindowManager.LayoutParams
                layoutParams.y = offsetY
                // With no top activity, y is set on the params but not applied to the window.
                ActivityManager.topActivity?.let {
                    val windowManager = it.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    windowManager.updateViewLayout(playerView, layoutParams)
                }
                if (shouldOffset) {
                    EasyFloat.showAppFloat("floatPlayer")
                } else {
                    EasyFloat.showAppFloat("floatPlayer")
                }
            }
            if (shouldOffset) {
                EasyFloat.hideAppFloat("floatExplosion")
            } else {
                EasyFloat.hideAppFloat("floatExplosion")
            }
            scheduleHide()
        } else {
            destroy()
        }
    }

    /**
     * Does nothing while the app is in the background. The bubble appears only when a player
     * window exists to replace. Any pending collapse is cancelled first, since this call is the
     * collapse.
     */
    fun showExplosionFloat(shouldOffset: Boolean) {
        if (!ActivityManager.instance.isAppForeground()) return
        if (showPlayer) {
            mHandler.removeMessages(1)
            if (EasyFloat.getAppFloatView("floatPlayer") == null) return
            if (EasyFloat.getAppFloatView("floatExplosion") == null) {
                explosionFloatBuilder?.setGravity(Gravity.START, 0, offsetY)
                explosionFloatBuilder?.show()
            } else {
                val playerView = EasyFloat.getAppFloatView("floatExplosion")
                val layoutParams = playerView?.layoutParams as WindowManager.LayoutParams
                // Same repositioning as the player: the stored drop height is copied into the
                // window params before showing.
                layoutParams.y = offsetY
                ActivityManager.topActivity?.let {
                    val windowManager = it.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    windowManager.updateViewLayout(playerView, layoutParams)
                }
                if (shouldOffset) {
                    EasyFloat.showAppFloat("floatExplosion")
                } else {
                    EasyFloat.showAppFloat("floatExplosion")
                }
            }
            if (shouldOffset) {
                EasyFloat.hideAppFloat("floatPlayer")
            } else {
                EasyFloat.hideAppFloat("floatPlayer")
            }
        } else {
            destroy()
        }
    }

    /**
     * In gray mode, the view is drawn through a hardware layer whose paint has a saturation-0
     * color matrix, so the whole window renders gray. Otherwise the layer is removed.
     */
    fun applyGrayscale(view: View) {
        if (BaseApp.INSTANCE.isGrayMode()) {
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(0f)
            val filter = ColorMatrixColorFilter(colorMatrix)
            val paint = Paint()
            paint.colorFilter = filter
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        } else {
            view.setLayerType(View.LAYER_TYPE_NONE, null)
        }
    }

}
