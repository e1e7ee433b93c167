/*
 * Wraps one MediaPlayer in an app-wide singleton that plays a single audio item at a time and
 * reports its state to callbacks keyed by Lifecycle. Callers set a source with setMusic, or with
 * playAudio, which also prepares it inside an Rx Completable; the prepared listener then starts
 * playback itself. play, pause and togglePlayPause do nothing until prepared is true. Each state
 * change goes through notifyListeners with a code: -1 for user actions, stop and close, 0 when
 * playback starts after preparing, 1 on completion and 2 on error. releasePlayer saves the
 * position to SharedPreferences under newsId and drops the MediaPlayer, so setMusic must run again
 * before the next playback.
 */
package com.torvenia.zjs.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import org.fenlaro.mobile.lib.fm.floatplayer.GlobalPlayerHelper
import kotlin.math.abs

class MusicPlayer private constructor() : LifecycleObserver {
    interface OnPlayerReleasedListener {
        fun onReleased()
    }

    var newsId: String? = null
        private set
    private var url: String? = null
    private var title: String? = null
    private var hasSource = false
    /**
     * Volatile, so a write made by prepareSource inside playAudio's Completable is seen by readers
     * on other threads.
     */
    @Volatile
    private var prepared = false
    private var released = false
    @Volatile
    private var mediaPlayer: MediaPlayer? = MediaPlayer()
    private val context = ZJSApplication.getInstance()
    /**
     * Holds one callback per Lifecycle, so adding a second callback for the same Lifecycle
     * replaces the first; onDestroy removes the entry.
     */
    private val listeners = HashMap<Lifecycle, ((isPlaying: Boolean, error: Int) -> Unit)>()

    var releaseListener: OnPlayerReleasedListener? = null

    companion object {
        /**
         * All callers share this one instance, so the source, the listeners and the released flag
         * are global to the process.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        val instance = MusicPlayer()
    }

    private fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener?) {
        mediaPlayer ?: return
        mediaPlayer!!.setOnCompletionListener { listener?.onCompletion(it) }
    }

    private fun setOnErrorListener(listener: MediaPlayer.OnErrorListener?) {
        mediaPlayer ?: return
        mediaPlayer!!.setOnErrorListener { mp, what, extra -> listener?.onError(mp, what, extra) == true }
    }

    private fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener?) {
        mediaPlayer ?: return
        mediaPlayer!!.setOnPreparedListener { listener?.onPrepared(it) }
    }

    /**
     * Runs only once a source has been set. It releases the player but keeps the reference, which
     * setMusic then replaces with a new MediaPlayer.
     */
    public fun stopPlayback() {
        if (hasSource) {
            if (mediaPlayer != null) {
                prepared = false
                mediaPlayer?.stop()
                mediaPlayer?.release()
                notifyListeners(false, -1)
            }
        }
    }

    fun getCurrentPosition(): Int {
        return mediaPlayer?.currentPosition ?: 0
    }

    fun getDuration(): Int {
        return mediaPlayer?.duration ?: 0
    }

    fun getPlayer(): MediaPlayer? {
        return mediaPlayer
    }

    /**
     * prepared is checked first, so the player is never queried before preparing has finished.
     */
    fun isPlaying(): Boolean {
        return prepared && mediaPlayer!!.isPlaying
    }

    fun isPrepared(): Boolean {
        return prepared;
    }

    fun isReleased(): Boolean {
        return released
    }

    fun pause() {
        if (!prepared) return
        mediaPlayer!!.pause()
        notifyListeners(mediaPlayer!!.isPlaying, -1)
    }

    fun togglePlayPause() {
        if (!prepared) return
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer!!.pause()
        } else {
            mediaPlayer!!.start()
        }
        notifyListeners(mediaPlayer!!.isPlaying, -1)
    }

    /**
     * Prepares synchronously on the calling thread and throws if setMusic was never called.
     */
    fun prepareSource() {
        if (!hasSource) throw Exception("Music url is not init")
        val player = mediaPlayer!!
        player.reset()
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        player.setDataSource(url)
        player.prepare()
        // If a later setMusic swapped in a new player while this one was preparing, the new player
        // is not marked as prepared.
        if (player === mediaPlayer) prepared = true;
    }


    /**
     * Calls releaseListener even when there is no player, and sets released so that refreshFloat
     * can remove the floating panel.
     */
    fun releasePlayer() {
        // 通知监听者播放器已经释放，并保存当前播放状态
        releaseListener?.onReleased()
        released = true
        mediaPlayer ?: return

        // Progress must be saved before hasSource and newsId are cleared, because saveProgress
        // returns early without a source and uses newsId as its key.
        saveProgress()
        hasSource = false
        prepared = false
        newsId = null
        mediaPlayer!!.stop()
        mediaPlayer!!.release()

        mediaPlayer = null

    }


    fun play() {
        if (!prepared) return
        mediaPlayer!!.start()
        notifyListeners(mediaPlayer!!.isPlaying, -1)
    }

    /**
     * 保存音频进度
     */
    fun saveProgress() {
        if (!hasSource) return
        // Positions live in the audioProgress preferences, with one int per newsId.
        val editor = context.getSharedPreferences("audioProgress", Context.MODE_PRIVATE).edit()
        val total = mediaPlayer!!.duration
        val current = mediaPlayer!!.currentPosition
        LogUtils.logError("total = $total , current = $current")
        // Near the end the saved position resets to 0 so the next play starts over. For example,
        // total 60000 and current 59700 are within 500 ms, so 0 is stored. A position of 0 removes
        // only this item's key.
        if (mediaPlayer!!.currentPosition != 0) {
            when {
                total <= current -> {
                    editor.putInt(newsId, 0)
                }
                abs(total - current) <= 500 -> {
                    editor.putInt(newsId, 0)
                }
                else -> {
                    editor.putInt(newsId, mediaPlayer!!.currentPosition)
                }
            }
            editor.apply()
        } else editor.remove(newsId).apply()
    }

    /**
     * 监听生命周期销毁方法
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // Drops the callback of a destroyed screen, so notifyListeners no longer calls into it.
        listeners.remove(owner.lifecycle)
    }

    /**
     * 播放音频的初始化
     */
    fun setMusic(newsId: String?, url: String?, title: String?) {
        stopPlayback()
        released = false

        mediaPlayer?.release()
        mediaPlayer = MediaPlayer()
        // Preparing is enough to begin playback, because this listener starts the player and
        // reports code 0.
        setOnPreparedListener(MediaPlayer.OnPreparedListener {
            it.start()
            notifyListeners(isPlaying(), 0)
        })
        setOnCompletionListener(MediaPlayer.OnCompletionListener {
            notifyListeners(isPlaying(), 1)
        })
        setOnErrorListener(MediaPlayer.OnErrorListener { _, _, _ ->
            notifyListeners(isPlaying(), 2)
            // Returning false makes MediaPlayer also call the completion listener, so an error is
            // reported with code 2 and then again with code 1.
            return@OnErrorListener false
        })

        this.newsId = newsId
        this.url = url
        this.title = title
        hasSource = true
    }

    /**
     * 播放音频
     */
    fun playAudio(newsId: String, url: String, title: String) {
        setMusic(newsId = newsId, url = url, title = title)
        // Failures in prepareSource are caught inside the action and shown as a toast, so the
        // onError handler below only sees errors from the rest of the chain.
        val actionCompletable = Completable.fromAction {
            try {
                prepareSource()
            } catch (e: Exception) {
                showToast(R.string.play_address_exception)
            }
        }
        actionCompletable
            .subscribeIoObserveMain()
            .subscribeBy(onError = {
                LogUtils.logError(it.message)
            })
    }

    @JvmOverloads
    fun closePlayer(closeType: Int = 2) {
        notifyListeners(false, -1)
        releasePlayer()
        when (closeType) {
            1 -> {
                LiveEventBus.get<Boolean>("fm_float_player_update_or_close").post(false)
            }
            2 -> {
                GlobalPlayerHelper.setShowPlayer(false)
            }
        }
    }

    fun isCurrent(newsId: String?): Boolean {
        // True only while a source is set, the player exists and the id matches. After
        // releasePlayer it is false for every id.
        return hasSource && mediaPlayer != null && newsId == this.newsId
    }

    private fun notifyListeners(isPlaying: Boolean, error: Int) {
        listeners.forEach {
            it.value.invoke(isPlaying, error)
        }
        println("playAudio  notifyListeners:" + isPlaying + error)
    }

    /**
     * Observing the lifecycle lets onDestroy remove this callback once that screen ends.
     */
    fun addListener(lifecycle: Lifecycle, func: ((isPlaying: Boolean, error: Int) -> Unit)) {
        listeners[lifecycle] = func
        lifecycle.addObserver(this@MusicPlayer)
    }

}
