/*
 * Plays a video ad inside a PlayerView. playAd builds a new ExoPlayer, prepares a media source
 * picked from the URL's inferred type, starts playback and arms a countdown for the ad's duration.
 * Either the countdown's end or the skip button finishes the ad: each calls skipAd, stops the
 * timer, clears adActive and releases the player. As a lifecycle observer, the view pauses and
 * resumes the timer and playback together. On destroy it stops an unfinished timer and releases
 * the player.
 */
package com.torvenia.zjs.ui.view.player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.torvenia.zjs.R
import com.torvenia.zjs.model.VideoAd
import com.torvenia.zjs.utils.countdowntimer.CountDownTimerSupport
import com.torvenia.zjs.utils.openAdvertisement
import com.torvenia.zjs.utils.countdowntimer.TimerState

class AdPlayerView : PlayerView, IPlayer {
    /**
     * Resolved after the superclass constructor has run. The countdown listener writes its
     * remaining-seconds text here.
     */
    internal val tvSkip = findViewById<TextView>(R.id.tv_skip_ad)

    /*广告结束后回调*/
    var skipAd: (() -> Unit)? = null

    /**
     * Replaced by each playAd. Read by the listeners to stop it and by the lifecycle callbacks to
     * pause, resume or stop it.
     */
    internal var countDownTimer: CountDownTimerSupport? = null

    /*插播广告*/
    var postAd: VideoAd? = null

    /**
     * Stays 0 unless onShow runs.
     */
    var position = 0

    /*代理播放器事件*/
    var playerCallback: ((Int) -> Unit)? = null

    /**
     * True from the start of playAd until the countdown finishes or the ad is skipped.
     */
    internal var adActive = false

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    /**
     * 设置播放源
     */
    private fun setSource(url: String) {
        // The player must already be set, as playAd does. If player is null, the safe call skips
        // prepare and the media source is never built.
        try {
            player?.prepare(createMediaSource2(url))
        } catch (e: IllegalStateException) {
            // createMediaSource2 throws IllegalStateException for an unsupported type; here it is
            // shown as a toast rather than propagated.
            Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 创建数据源
     */
    fun createMediaSource2(url: String): MediaSource {
        val uri = Uri.parse(url)
        val factory = DefaultHttpDataSourceFactory(
            Util.getUserAgent(context, "quaterel")
        )
        // inferContentType reads the URI path: a path ending in .m3u8 gives TYPE_HLS, .mpd gives
        // TYPE_DASH, and .mp4 gives TYPE_OTHER and a progressive source.
        return when (val type = Util.inferContentType(uri)) {
            C.TYPE_DASH -> DashMediaSource.Factory(factory)
            C.TYPE_HLS -> HlsMediaSource.Factory(factory)
            C.TYPE_SS -> SsMediaSource.Factory(factory)
            C.TYPE_OTHER -> ProgressiveMediaSource.Factory(factory)
            else -> throw  IllegalStateException("媒体类型不支持: $type")
        }.createMediaSource(uri)
    }

    /**
     * Plays the ad over the video: before it (position 0), or after it (onShow: the postAd, position 1). A tap opens its
     * link; its countdown or the skip button ends it through skipAd.
     */
    fun playAd(ad: VideoAd) {
        // Each ad gets its own player, since the end of an ad releases the previous one.
        setPlayer(SimpleExoPlayer.Builder(context).build())
        adActive = true
        setSource(ad.videoUrl)
        resumePlayer()
        setOnClickListener { openAdvertisement(context, ad.linkUrl) }
        tvSkip?.setOnClickListener(SkipAdClickListener().also { it.adView = this })
        countDownTimer = CountDownTimerSupport().apply {
            // duration is in seconds, so 15 becomes 15000 ms.
            setMillisInFuture(ad.duration * 1000L)
            setOnCountDownTimerListener(CountDownListener().also { it.adView = this@AdPlayerView })
            // Started together with playback, so the countdown runs on wall time rather than on
            // the video's position.
            start()
        }
    }

    fun onShow() {
        // Does nothing when no postAd has been set.
        postAd?.let {
            position = 1
            playAd(it)
        }
    }

    /**
     * 暂停播放
     */
    fun pausePlayer() {
        // No effect before playAd has set a player.
        player?.playWhenReady = false
    }

    /**
     * 恢复播放
     */
    fun resumePlayer() {
        player?.playWhenReady = true
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Only a timer that has not already finished is stopped.
        if (countDownTimer?.state != TimerState.FINISH) {
            countDownTimer?.stop()
        }
        player?.release()
    }

    override fun onPause(owner: LifecycleOwner) {
        // Pausing both keeps the countdown in step with the paused video.
        countDownTimer?.pause()
        pausePlayer()
    }

    override fun onResume(owner: LifecycleOwner) {
        countDownTimer?.resume()
        resumePlayer()
    }

    companion object
}
