/*
 * Runs the full-screen audio player at route "/fm/Track". A TrackListReq from the intent goes into
 * the view model, and the view model's LiveData (current song, detail, album, activity, index)
 * fill the playlist popup and hand the track list to StarrySky. StarrySky's playbackState LiveData
 * drives the play/pause/buffering animations, the prev/next activation and the row highlight in
 * the popup, while positions from the Bus key "fm_process_updated" move the time text and seek
 * bar. The seeking flag is shared by the seek bar listeners, the progress observer and a delayed
 * reset runnable, so the bar does not jump while being dragged. bindClickListeners, called from
 * initView, creates the popup and registers the player observers.
 */
package org.fenlaro.mobile.lib.fm

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.Observer

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.base.BaseVmActivity
import com.torvenia.common.utils.DateFormatUtils
import com.torvenia.common.utils.NetworkUtil
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.common.utils.showToastAboveView
import com.torvenia.common.utils.showToast
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.common.PlaybackStage
import com.lzx.starrysky.provider.SongInfo

import org.fenlaro.mobile.lib.fm.databinding.FmPlayTrackFragmentBinding
import org.fenlaro.mobile.lib.fm.dialogs.PlayTrackPopup
import org.fenlaro.mobile.lib.fm.floatplayer.GlobalPlayerHelper
import org.fenlaro.mobile.lib.fm.model.bean.ActivityDetailWp
import org.fenlaro.mobile.lib.fm.model.bean.AlbumWp
import org.fenlaro.mobile.lib.fm.model.bean.TrackListReq
import org.fenlaro.mobile.lib.fm.utils.PlayerAnimator
import org.fenlaro.mobile.lib.fm.viewmodels.PlayTrackViewModel

/**
 * @desc:播放器界面
 */
@Route(path = "/fm/Track")
class PlayTrackActivity : BaseVmActivity<FmPlayTrackFragmentBinding, PlayTrackViewModel>(), View.OnClickListener {

    /**
     * Assigned only in bindClickListeners and read by loadTrackList, both finish helpers,
     * highlightPlayingTrack and the playlist click, so reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var playTrackPopup: PlayTrackPopup
    /**
     * Created in initView with the no-argument constructor, so it posts to the looper of the
     * thread running initView; the seek bar listeners use it to schedule and cancel
     * seekResetRunnable.
     */
    private lateinit var handler: Handler

    // 用户正在拖动进度条时为true，此时不随播放进度更新进度条
    private var seeking = false

    /**
     * Posted 200 ms after a drag ends and removed on every new touch-down, so progress events
     * arriving right after seekTo do not move the bar back before the seek lands.
     */
    private val seekResetRunnable = Runnable {
        seeking = false
    }

    /**
     * Built in initView; all uses go through ?., so stage events that arrive while it is null only
     * skip the icon changes.
     */
    private var playerAnimator: PlayerAnimator? = null

    /**
     * Held in a field so onDestroy can remove this exact instance from playbackState(). Stages are
     * matched as exact strings; "NONE" and unknown stages change nothing.
     */
    private val playbackStageObserver = Observer<PlaybackStage> {
        println("playbackStage =>${it.stage}")
        when (it.stage) {
                "SWITCH" -> {
                    // On a switch the name, duration and bar max come from getNowPlayingSongInfo(), and details for
                    // the new song id are queried.
                    highlightPlayingTrack()
                    // A new song can change whether previous and next are possible, so the
                    // activation of both buttons is recomputed here.
                    updateControls()
                    val current = StarrySky.with().getNowPlayingSongInfo()
                    if (current != null) {
                        // Passing false sets name, duration text and bar max but leaves the bar's
                        // progress to the next progress event.
                        updateSongUi(current, false)
                        mViewModel.getAudioDetailWp(current.songId)
                    }
                }
                "START" -> {
                    highlightPlayingTrack()
                    updateControls()
                    playerAnimator?.animateToPlayIcon()
                }
                "PAUSE" -> {
                    highlightPlayingTrack()
                    updateControls()
                    playerAnimator?.showPauseIcon()
                }
                "STOP" -> {
                    // Unlike SWITCH, START and PAUSE, a stop leaves the prev/next activation as it
                    // was.
                    highlightPlayingTrack()
                    playerAnimator?.showPauseIcon()
                }
                "COMPLETION" -> {
                    highlightPlayingTrack()
                    // At completion the animator keeps running when isSkipToNextEnabled() is true.
                    if (!StarrySky.with().isSkipToNextEnabled()) {
                        playerAnimator?.showPauseIcon()
                    }
                }
                "NONE" -> {

                }
                "BUFFERING" -> {
                    playerAnimator?.showBuffering()
                }
                else -> {
                }
            }
    }

    /**
     * Kept in the companion object, so the non-WiFi toast shows at most once per process, however
     * many times this screen is opened.
     */
    companion object {
        // 是否还需要显示非WiFi网络的提示
        var toast4G = true
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_play_track_fragment
    }

    override fun withSkinSupport(): Boolean {
        return false
    }

    /**
     * Also called from onNewIntent after handleIntent, so the view model reloads with whatever
     * trackListReq was stored last.
     */
    override fun initData() {
        super.initData()
        mViewModel.initData()
    }

    override fun initView() {
        // Before any listener is bound, the floating players are asked to close and another music
        // player to release.
        Bus.post("fm_close_floats", true, 100)
        Bus.post("music_release_music_player", true)
        bindClickListeners()
        val playPauseView: LottieAnimationView = mBinding.lavPlayPause
        val bufferingView: LottieAnimationView = mBinding.lavBuffering
        // The animator is made after bindClickListeners has registered the playback observer,
        // which is why every animator call uses a null-safe access.
        playerAnimator = PlayerAnimator(playPauseView, bufferingView)
        handler = Handler()
        // If a track is already playing when the screen opens, the play icon is shown directly
        // after 100 ms without waiting for a START event.
        handler.postDelayed({
            if (StarrySky.with().isPlaying()) {
                playerAnimator?.showPlayIcon()
            }
        }, 100)
        showNetworkToast()
        handleIntent(intent)
    }

    /**
     * 加载歌曲列表
     * @param songInfos List<SongInfo>
     */
    private fun loadTrackList(songInfos: List<SongInfo>?) {
        // A null or empty list leaves the adapter, StarrySky's play list and the controls
        // untouched.
        if (!songInfos.isNullOrEmpty()) {
            playTrackPopup.trackAdapter?.setNewData(songInfos)
            val control = StarrySky.with()
            control.updatePlayList(songInfos as MutableList<SongInfo>)
            // The song to select is the request's mAudioId when it is non-empty. Otherwise it
            // falls back to getNowPlayingSongId().
            val songId = if (mViewModel.trackListReq != null) {
                if (!TextUtils.isEmpty(mViewModel.trackListReq!!.mAudioId)) {
                    mViewModel.trackListReq!!.mAudioId
                } else {
                    StarrySky.with().getNowPlayingSongId()
                }
            } else {
                StarrySky.with().getNowPlayingSongId()
            }
            // With an empty id or an id that matches no entry in the list, nothing is played and
            // only the prev/next activation is refreshed.
            if (!TextUtils.isEmpty(songId)) {
                val songInfo = songInfos.find { songInfo -> songInfo.songId == songId }
                if (songInfo != null) {
                    val control1 = StarrySky.with()
                    // When isCurrMusicIsPlayingMusic(songId) is false, playMusicById() is called and the UI refreshed without
                    // restoring progress. Otherwise playSong handles it.
                    if (!control1.isCurrMusicIsPlayingMusic(songId)) {
                        control1.playMusicById(songId)
                        updateSongUi(songInfo, false)
                    } else {
                        playSong(songInfo)
                    }
                }
            }
            updateControls()
        }
    }

    override fun observe() {
        super.observe()
        // Sets name and background for every value, then returns early when there is no request or
        // when the request names an activity or album, because those lists come from
        // activityLiveData and albumLiveData instead.
        mViewModel.currentSongLiveData.observe(this, Observer<SongInfo> { songInfo ->
            val info = songInfo
            mBinding.tvTrackName.text = info.songName
            Glide.with(this).load(info.backgroundImage).into(mBinding.ivBackground)
            val trackRequest = mViewModel.trackListReq ?: return@Observer
            if (!TextUtils.isEmpty(trackRequest.activityId) || !TextUtils.isEmpty(trackRequest.fmAlbumId)) {
                return@Observer
            }
            if (TextUtils.isEmpty(trackRequest.mAudioId)) {
                // INVISIBLE keeps the button's space in the layout; a list of one track has
                // nothing to pick from, and when a specific mAudioId is requested the button is
                // hidden whatever the list size.
                mBinding.ivPlayList.visibility = if (mViewModel.commonTrackList.tracks.size > 1) View.VISIBLE else View.INVISIBLE
                loadTrackList(mViewModel.commonTrackList.tracks)
            } else {
                mBinding.ivPlayList.visibility = View.INVISIBLE
                loadTrackList(mViewModel.commonTrackList.tracks)
            }
        })
        // Fed by getAudioDetailWp from the SWITCH branch; only name and background change here,
        // the list is not reloaded.
        mViewModel.audioDetailLiveData.observe(this, Observer<SongInfo> { songInfo ->
            val info = songInfo
            mBinding.tvTrackName.text = info.songName
            Glide.with(this).load(info.backgroundImage).into(mBinding.ivBackground)
        })
        mViewModel.albumLiveData.observe(this, Observer<AlbumWp> { t ->
            val response = t
            val albumName = response.albumName
            mBinding.tvAlbumName.setText(albumName)
            // Album tracks go through loadTrackList, which also picks and plays the track matching
            // the request or the current song.
            loadTrackList(response.fmAudioItemDTOS)
            finishRefreshOrLoad(false)
        })

        mViewModel.activityLiveData.observe(this, Observer<ActivityDetailWp> { it ->
            val activityName = it.activityName
            mBinding.tvAlbumName.text = activityName
            // The activity list is taken from getPlayList() on StarrySky, not from the activity response.
            loadTrackList(StarrySky.with().getPlayList())
            finishRefreshOrLoad(false)
        })

        // An index change closes any open refresh or load-more in the popup through
        // finishPendingRefresh, then refreshes the prev/next activation.
        mViewModel.indexLiveData.observe(this, Observer<Int> {
            finishPendingRefresh()
            updateControls()
        })
    }

    /**
     * Only an opening header or footer is finished; in any other state, or when the popup has no
     * refresh layout, nothing happens. Every caller here passes false, so the no-more-data branch
     * is not reached.
     */
    private fun finishRefreshOrLoad(noMoreData: Boolean) {
        playTrackPopup.refreshLayout?.also {
            if (it.getState().isHeader && it.getState().isOpening) {
                if (noMoreData) {
                    it.finishRefreshWithNoMoreData()
                } else {
                    it.finishRefresh()
                }
            } else if (it.getState().isFooter && it.getState().isOpening) {
                it.finishLoadMore()
            }
        }
    }

    /**
     * Like finishRefreshOrLoad, but passes false to finishRefresh and finishLoadMore and never
     * sets no-more-data.
     */
    private fun finishPendingRefresh() {
        playTrackPopup.refreshLayout?.also {
            if (it.getState().isHeader && it.getState().isOpening) {
                it.finishRefresh(false)
            } else if (it.getState().isFooter && it.getState().isOpening) {
                it.finishLoadMore(false)
            }
        }
    }


    /**
     *显示当前播放音频上面的弹框提示
     */
    private fun showNetworkToast() {
        // The flag is cleared before the toast is posted, so a second non-WiFi open in the same
        // process returns here.
        if (NetworkUtil.isWifiConnected(this) || !toast4G) return
        toast4G = false
        // Posting to ivBackground delays the toast until after the current layout pass, so it is
        // placed against a measured view.
        mBinding.ivBackground.post {
            val toastView = LayoutInflater.from(this@PlayTrackActivity).inflate(R.layout.toast_custom_view, null)
            showToastAboveView(toastView, mBinding.ivBackground)
        }
    }

    /**
     * Clicks are matched by view id first; the two skip buttons are matched by view identity in
     * the else branch.
     */
    override fun onClick(v: View) {
        when (v.id) {
                R.id.back_icon -> finish()
                R.id.share_icon -> shareTrack()
                // Previous and next are ignored while StarrySky reports them disabled, matching
                // the isActivated state set in updateControls.
                R.id.lav_pre -> if (StarrySky.with().isSkipToPreviousEnabled()) {
                    StarrySky.with().skipToPrevious()
                }
                R.id.lav_next -> if (StarrySky.with().isSkipToNextEnabled()) {
                    StarrySky.with().skipToNext()
                }
                R.id.fl_play_pause -> {
                    val control = StarrySky.with()
                    when (control.isPlaying()) {
                            true -> control.pauseMusic()
                            false -> {
                                // When paused within 1 of the end (getNowPlayingPosition() / 1000 against duration),
                                // the button seeks to 0 instead of calling restoreMusic().
                                if (Math.abs(control.getNowPlayingPosition() / 1000 - control.getDuration())<=1) {
                                    // For example, a position of 239400 ms gives 239 by integer
                                    // division; against a duration of 240 the gap is 1, so it
                                    // seeks to 0. At 200000 ms the gap is 40 and restoreMusic is
                                    // called.
                                    control.seekTo(0)
                                } else {
                                    control.restoreMusic()
                                }
                            }
                        }
                }
                R.id.iv_play_list -> {
                    // The popup was built once in bindClickListeners; onShow reloads its rows from
                    // getPlayList() and scrolls to getNowPlayingIndex(), so it reflects the
                    // player's list even if that changed while it was hidden.
                    XPopup.Builder(this)
                        .popupAnimation(PopupAnimation.TranslateFromBottom)
                        .setPopupCallback(object : SimpleCallback() {
                            override fun onShow() {
                                super.onShow()
                                //刷新当前的列表
                                playTrackPopup?.trackAdapter?.setNewData(StarrySky.with().getPlayList())
                                playTrackPopup?.recyclerView?.scrollToPosition(StarrySky.with().getNowPlayingIndex())
                            }
                            override fun onDismiss() {

                            }
                        })
                        .enableDrag(false)
                        .asCustom(playTrackPopup)
                        .show()
                }
                else -> when (v) {
                    mBinding.tvSkipPre -> {
                        val currentPosition = StarrySky.with().getNowPlayingPosition()
                        // Rewinding 15 s is only allowed from 16 s on (getNowPlayingPosition() / 1000), so the seek
                        // target is at least 1 s. Earlier positions show a toast and do not seek.
                        if (currentPosition / 1000 < 16) {//16秒之前不生效
                            showToast(R.string.fm_play_skip_pre_process_less_15)
                            return
                        }
                        // For example, at 20000 ms the check gives 20, so it seeks to 5000; at
                        // 15900 ms it gives 15, which is under 16, so only the toast shows.
                        StarrySky.with()
                            .seekTo(StarrySky.with().getNowPlayingPosition() - 1000 * 15)
                    }
                    mBinding.tvSkipNext -> {
                        val currentPosition = StarrySky.with().getNowPlayingPosition()
                        val duration = StarrySky.with().getDuration()
                        // Skipping forward is refused only when isSkipToNextEnabled() is false and duration minus
                        // getNowPlayingPosition() / 1000 is under 16. When isSkipToNextEnabled() is true the 15 s seek always goes
                        // ahead.
                        if (!StarrySky.with().isSkipToNextEnabled() && (duration - currentPosition / 1000 < 16)) { //最后16秒不生效
                            showToast(R.string.fm_play_skip_next_process_less_15)
                            return
                        }
                        // For example, with duration 300 and position 290000 the remaining 10 is
                        // under 16, so with next disabled the toast shows; at 100000 ms it seeks
                        // to 115000.
                        StarrySky.with().seekTo(StarrySky.with().getNowPlayingPosition() + 1000 * 15)
                    }
                }
            }
    }

    /**
     * Does nothing when currentSongLiveData holds no value. A bannedFlag of 1 refuses with a
     * toast; otherwise FmShareActivity starts with "track" and "shareFrom" set to 1, and the
     * bottom slide animation replaces the default transition.
     */
    private fun shareTrack() {
        val track = mViewModel.currentSongLiveData.value
        if (track != null) {
            if (track.bannedFlag == 1) {
                showToast("该页面不能分享")
                return
            }
            startActivity(Intent(this, FmShareActivity::class.java).also {
                Bundle().also { bundle ->
                    System.out.println(" StarrySky.with().getNowPlayingSongInfo()=" + StarrySky.with().getNowPlayingSongInfo())
                    // The shared track is getNowPlayingSongInfo() from StarrySky, while the banned check above uses
                    // track.
                    bundle.putParcelable("track", StarrySky.with().getNowPlayingSongInfo())
                    bundle.putInt("shareFrom", 1)
                    it.putExtras(bundle)
                }
            })
            overridePendingTransition(R.anim.fm_slide_in_bottom, R.anim.fm_slide_out_bottom)
        }
    }

    /**
     * Besides the click listeners, this creates the popup and registers the playback-stage and
     * progress observers, so it has to run before anything reads playTrackPopup.
     */
    private fun bindClickListeners() {
        mBinding.shareIcon.setOnClickListener(this)
        mBinding.flPlayPause.setOnClickListener(this)
        mBinding.backIcon.setOnClickListener(this)
        mBinding.ivPlayList.setOnClickListener(this)
        mBinding.ivBackground.setOnClickListener(this)
        mBinding.lavNext.setOnClickListener(this)
        mBinding.lavPre.setOnClickListener(this)
        mBinding.tvSkipPre.setOnClickListener(this)
        mBinding.tvSkipNext.setOnClickListener(this)
        // A row tap hands the adapter's whole data list to playMusic starting at that position. A
        // missing adapter throws NullPointerException, and rows whose songId is null are ignored.
        playTrackPopup = PlayTrackPopup(this, object : PlayTrackPopup.PlayPopupActionListener {
            override fun onTrackItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val adapter = this@PlayTrackActivity.playTrackPopup.trackAdapter
                    ?: throw  NullPointerException()
                val songInfo = adapter.data[position] as SongInfo?
                if (songInfo != null && songInfo.songId != null) {
                    val control = StarrySky.with()
                    control.playMusic(this@PlayTrackActivity.playTrackPopup.trackAdapter!!.data, position)
                    playTrackPopup.trackAdapter?.notifyDataSetChanged()
                }
            }
        })
        // Bar progress is in the same unit as songInfo.duration, which is used as the max, and is
        // multiplied by 1000 for seekTo; for example progress 90 seeks to 90000.
        mBinding.isbProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                StarrySky.with().seekTo(seekBar.progress * 1000.toLong())
                handler.postDelayed(seekResetRunnable, 200)

            }

        })
        // Sets seeking on ACTION_DOWN, which is possibly before onStartTrackingTouch, and cancels
        // a reset still pending from an earlier drag so it cannot clear the flag mid-drag.
        // Returning false lets the SeekBar handle the touch as usual.
        mBinding.isbProgress.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(seekResetRunnable)
                    seeking = true

                }
                return false
            }
        })

        observePlaybackStage()
        observeProgress()
    }

    /**
     * 监听播放状态的改变
     */
    private fun observePlaybackStage() {
        StarrySky.with().playbackState()
            .observe(
                this@PlayTrackActivity,
                playbackStageObserver
            )
    }

    /**
     * 监听播放进度的改变
     */
    private fun observeProgress() {
        // Negative positions are ignored; the time text follows every event, while the bar follows
        // only when no drag is in progress.
        Bus.observe<Long>("fm_process_updated").observe(this,
            Observer<Long> { position ->
                if (position >= 0) {
                    mBinding.tvCurrent.text = DateFormatUtils.toFmMinSecDateFormat(position)
                    if (!seeking) {
                        mBinding.isbProgress.progress = position.toInt()
                    }
                }
            })
    }

    /**
     * Turns the whole percentage stored in source by playSong back into a bar value. For example,
     * source 25 and duration 240 give 60. A value of 0 or less, or one of at least the duration
     * (source 100 gives 240), falls back to 0.
     */
    private fun restoreProgress(songInfo: SongInfo) {
        var progress = songInfo.source * songInfo.duration / 100
        if (progress <= 0 || progress >= songInfo.duration) {
            progress = 0
        }
        mBinding.isbProgress.progress = progress.toInt()
        mBinding.tvCurrent.text = DateFormatUtils.toFmMinSecDateFormat(progress)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The observer was bound to this activity's lifecycle, so this removal runs alongside the
        // automatic one. The global floating player is allowed to show again once this screen is
        // destroyed.
        StarrySky.with().playbackState().removeObserver(playbackStageObserver)
        GlobalPlayerHelper.setShowPlayer(true)
    }

    /**
     * The isActivated state of the prev/next buttons mirrors whether StarrySky will accept a skip,
     * the same check onClick applies.
     */
    private fun updateControls() {
        val control = StarrySky.with()
        mBinding.lavPre.isActivated = control.isSkipToPreviousEnabled()
        mBinding.lavNext.isActivated = control.isSkipToNextEnabled()
    }

    /**
     * Used by loadTrackList when the selected song is already the current one. A paused song is
     * started and paused again at once, so it stays paused, and updateSongUi is told to restore
     * the saved percentage; a playing song is only passed to playMusicById.
     */
    private fun playSong(songInfo: SongInfo) {
        val control = StarrySky.with()
        val wasPaused = control.isPaused()
        if (wasPaused) {
            // Saves the position as a whole percentage of duration in source, which
            // restoreProgress reads back. For example, getNowPlayingPosition() 60000 and duration 240 give 100 * 60000
            // / 1000 / 240 = 25. Multiplying by 100 first keeps integer division from truncating
            // to 0.
            songInfo.source = (100 * control.getNowPlayingPosition() / 1000 / control.getDuration()).toInt()
            control.playMusicById(songInfo.songId)
            control.pauseMusic()
        } else {
            control.playMusicById(songInfo.songId)
        }
        updateSongUi(songInfo, wasPaused)
    }

    private fun updateSongUi(songInfo: SongInfo, showSavedProgress: Boolean) {
        mBinding.tvTrackName.text = songInfo.songName
        mBinding.tvDuration.text = DateFormatUtils.toFmMinSecDateFormat(songInfo.duration)
        mBinding.isbProgress.max = songInfo.duration.toInt()
        highlightPlayingTrack()
        if (showSavedProgress) {
            restoreProgress(songInfo)
        }
    }

    /**
     * Returns early when there is no adapter or nothing is playing. Each row's views are looked up
     * through the adapter; when the animation or title view cannot be found, the row is handed to
     * notifyItemChanged instead of being styled directly.
     */
    private fun highlightPlayingTrack() {
        if (playTrackPopup?.trackAdapter == null) return
        playTrackPopup?.trackAdapter?.let { adapter ->
            val current = StarrySky.with().getNowPlayingSongInfo() ?: return
            val trackList = playTrackPopup!!.trackAdapter!!.data
            playTrackPopup!!.updateCurrentIndex()
            for (i in 0 until trackList.size) {
                val lavPlaying: LottieAnimationView? = adapter.getViewByPosition(
                    i,
                    R.id.lav_playing
                ) as? LottieAnimationView
                val tvTitle: TextView? = adapter.getViewByPosition(
                    i,
                    R.id.tv_title
                ) as? TextView
                val indexTv: TextView? = adapter.getViewByPosition(
                    i,
                    R.id.tv_index
                ) as? TextView
                if (lavPlaying == null || tvTitle == null) {
                    adapter.notifyItemChanged(i)
                    continue
                }
                // Tracks are matched by songId against getNowPlayingSongInfo(), so only that row is styled as playing.
                if (trackList[i].songId == current.songId) {
                    lavPlaying.visibility = View.VISIBLE
                    indexTv?.visibility = View.GONE
                    tvTitle.setTextColor(resources.getColor(R.color.fm_colorPrimaryGreen))
                    // The playing row's animation runs only while StarrySky is playing and is
                    // otherwise paused, so a paused track keeps its icon without motion.
                    if (StarrySky.with().isPlaying()) {
                        lavPlaying.playAnimation()
                    } else {
                        lavPlaying.pauseAnimation()
                    }
                } else {
                    // All other rows cancel their animation, go back to the title color and show
                    // their index again.
                    lavPlaying.cancelAnimation()
                    tvTitle.setTextColor(resources.getColor(R.color.fm_text_title))
                    lavPlaying.visibility = View.GONE
                    indexTv?.visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * handleIntent runs first so that initData reloads with the new request rather than the old
     * one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
        initData()
    }

    /**
     * An intent without a "trackListReq" extra leaves the previous request in place.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.getParcelableExtra<TrackListReq>("trackListReq")?.also {
            mViewModel.trackListReq = it
        }
    }

}
