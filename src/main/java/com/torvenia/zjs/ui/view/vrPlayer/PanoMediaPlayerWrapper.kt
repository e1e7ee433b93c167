/*
 * Wraps a MediaPlayer for a panorama video and copies its state into the shared StatusHelper.
 * prepare loads path asynchronously and starts playback as soon as the player is prepared. Play,
 * pause and completion set PLAYING, PAUSED and STOPPED and tell the callback. While the status
 * stays PLAYING, a main-thread runnable calls onProgressUpdate once a second.
 */
package com.torvenia.zjs.ui.view.vrPlayer

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.martin.ads.vrlib.constant.PanoStatus
import com.martin.ads.vrlib.utils.StatusHelper

/**
 * 全景视频的播放器：播放、暂停、跳转，状态记在 statusHelper 里，播放时每秒回调一次进度。
 */
class PanoMediaPlayerWrapper(private val statusHelper: StatusHelper, private val path: String?) {

    interface PlayerCallback {
        fun onStart()
        fun onPause()
        fun onPrepared()
        fun onProgressUpdate()
        fun onCompletion()
    }

    private val player = MediaPlayer()
    private val handler = Handler(Looper.getMainLooper())
    private var callback: PlayerCallback? = null
    private val progress: Runnable = object : Runnable {
        override fun run() {
            // The loop stops itself on the first tick that finds the status no longer PLAYING,
            // such as after pause or completion.
            if (statusHelper.panoStatus == PanoStatus.PLAYING) {
                callback?.onProgressUpdate()
                handler.postDelayed(this, 1000)
            }
        }
    }

    val duration: Int get() = player.duration
    val currentPosition: Int get() = player.currentPosition

    fun setPlayerCallback(callback: PlayerCallback) {
        this.callback = callback
    }

    fun prepare() {
        // With no path, nothing is loaded and no listener is set.
        path ?: return
        player.setDataSource(path)
        player.setOnPreparedListener {
            statusHelper.panoStatus = PanoStatus.PREPARED
            callback?.onPrepared()
            play()
        }
        player.setOnCompletionListener {
            statusHelper.panoStatus = PanoStatus.STOPPED
            callback?.onCompletion()
        }
        player.prepareAsync()
    }

    fun play() {
        player.start()
        statusHelper.panoStatus = PanoStatus.PLAYING
        callback?.onStart()
        // Removing before posting keeps a single progress loop even when play() is called again.
        handler.removeCallbacks(progress)
        handler.post(progress)
    }

    fun pause() {
        if (player.isPlaying) player.pause()
        statusHelper.panoStatus = PanoStatus.PAUSED
        callback?.onPause()
    }

    fun seekTo(position: Int) = player.seekTo(position)

    fun release() {
        handler.removeCallbacks(progress)
        player.release()
    }
}
