// Stand-in for StarrySky's player control (com.lzx.starrysky), not served by the registry: plays its play list with
// Android's MediaPlayer, one song after the other, reports each stage through playbackState(), and shows a
// notification with the previous, play/pause, next and favorite actions while a song is loaded.
package com.lzx.starrysky.control

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.lzx.starrysky.common.PlaybackStage
import com.lzx.starrysky.provider.SongInfo
import com.lzx.starrysky.utils.StarrySkyUtils

class PlayerControl internal constructor(private var context: Application) {
    private val playList = mutableListOf<SongInfo>()
    private var index = -1
    private var player: MediaPlayer? = null
    private var prepared = false
    private var repeatMode = REPEAT_MODE_NONE
    private var isLoop = false
    private var favorite = false
    private val state = MutableLiveData<PlaybackStage>()

    private val actions = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_PLAY_OR_PAUSE -> if (isPlaying()) pauseMusic() else restoreMusic()
                ACTION_NEXT -> if (isSkipToNextEnabled()) skipToNext()
                ACTION_PREV -> if (isSkipToPreviousEnabled()) skipToPrevious()
            }
        }
    }

    init {
        attach(context)
    }

    /** Takes the notification's actions from the application. */
    internal fun attach(application: Application) {
        context = application
        val filter = IntentFilter().apply {
            addAction(ACTION_PLAY_OR_PAUSE)
            addAction(ACTION_NEXT)
            addAction(ACTION_PREV)
        }
        ContextCompat.registerReceiver(application, actions, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /** The player is in this process: the block runs at once. */
    fun ensureConnected(block: () -> Unit) = block()

    fun playbackState(): MutableLiveData<PlaybackStage> = state

    /** Replaces the play list; the song playing stays current when the new list holds it. */
    fun updatePlayList(songInfos: List<SongInfo>) {
        val current = getNowPlayingSongId()
        playList.clear()
        playList.addAll(songInfos)
        index = playList.indexOfFirst { it.songId == current }
        if (index < 0) {
            releasePlayer()
        }
    }

    fun playMusic(songInfos: List<SongInfo>, index: Int) {
        updatePlayList(songInfos)
        playMusicByIndex(index)
    }

    fun playMusicById(songId: String) {
        playMusicByIndex(playList.indexOfFirst { it.songId == songId })
    }

    /** Plays the song at the index; the current song, when it is loaded, goes on from where it is. */
    fun playMusicByIndex(index: Int) {
        if (index !in playList.indices) return
        if (index == this.index && player != null) {
            if (prepared && !isPlaying()) restoreMusic()
            return
        }
        val switching = this.index >= 0 && this.index != index
        this.index = index
        load(playList[index], switching)
    }

    /** Makes the song current without playing it. */
    fun prepareFromSongId(songId: String) {
        val i = playList.indexOfFirst { it.songId == songId }
        if (i >= 0 && i != index) {
            releasePlayer()
            index = i
        }
    }

    fun pauseMusic() {
        if (isPlaying()) {
            player!!.pause()
            post(PlaybackStage.PAUSE)
        }
    }

    /** Goes on playing the current song, loading it first when it is not loaded. */
    fun restoreMusic() {
        val p = player
        when {
            p == null -> if (index in playList.indices) load(playList[index], false)
            prepared && !p.isPlaying -> {
                p.start()
                post(PlaybackStage.START)
            }
        }
    }

    fun stopMusic() {
        if (player != null) {
            releasePlayer()
            post(PlaybackStage.STOP)
        }
    }

    fun skipToNext() {
        if (playList.isNotEmpty()) playMusicByIndex((index + 1) % playList.size)
    }

    fun skipToPrevious() {
        if (playList.isNotEmpty()) playMusicByIndex((index - 1 + playList.size) % playList.size)
    }

    fun isSkipToNextEnabled() = index >= 0 && (index < playList.lastIndex || isLoop && playList.size > 1)

    fun isSkipToPreviousEnabled() = index >= 0 && (index > 0 || isLoop && playList.size > 1)

    /** pos: milliseconds. */
    fun seekTo(pos: Long) {
        if (prepared) player!!.seekTo(pos.coerceAtLeast(0).toInt())
    }

    fun getNowPlayingSongInfo(): SongInfo? = playList.getOrNull(index)

    fun getNowPlayingSongId(): String = getNowPlayingSongInfo()?.songId ?: ""

    fun getNowPlayingIndex(): Int = index

    /** A copy of the play list. */
    fun getPlayList(): MutableList<SongInfo> = ArrayList(playList)

    /** Milliseconds played of the current song. */
    fun getNowPlayingPosition(): Long = if (prepared) player!!.currentPosition.toLong() else 0L

    /** Seconds: the loaded song's length, else the length its SongInfo gives. */
    fun getDuration(): Long = if (prepared) player!!.duration / 1000L else getNowPlayingSongInfo()?.duration ?: 0L

    fun isPlaying(): Boolean = prepared && player?.isPlaying == true

    fun isPaused(): Boolean = prepared && state.value?.stage == PlaybackStage.PAUSE

    /** Whether the song is the current one. */
    fun isCurrMusicIsPlayingMusic(songId: String): Boolean = songId.isNotEmpty() && songId == getNowPlayingSongId()

    /** repeatMode REPEAT_MODE_NONE plays the list once in order (over again when isLoop); REPEAT_MODE_ONE repeats the song. */
    fun setRepeatMode(repeatMode: Int, isLoop: Boolean) {
        this.repeatMode = repeatMode
        this.isLoop = isLoop
    }

    /** ACTION_UPDATE_FAVORITE with "isFavorite": the notification's favorite action shows it. */
    fun sendCommand(command: String, parameters: Bundle) {
        if (command == "ACTION_UPDATE_FAVORITE") {
            favorite = parameters.getBoolean("isFavorite")
            notifySong()
        }
    }

    internal fun release() {
        stopMusic()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }

    private fun load(song: SongInfo, switching: Boolean) {
        releasePlayer()
        if (switching) post(PlaybackStage.SWITCH)
        post(PlaybackStage.BUFFERING)
        val p = MediaPlayer()
        player = p
        p.setOnPreparedListener {
            prepared = true
            it.start()
            post(PlaybackStage.START)
        }
        p.setOnCompletionListener { onCompletion() }
        p.setOnErrorListener { _, what, extra ->
            if (StarrySkyUtils.isDEBUG) println("StarrySky: error $what/$extra playing ${song.songUrl}")
            releasePlayer()
            post(PlaybackStage.ERROR)
            true
        }
        try {
            p.setDataSource(song.songUrl)
            p.prepareAsync()
        } catch (e: Exception) {
            releasePlayer()
            post(PlaybackStage.ERROR)
        }
        notifySong()
    }

    private fun onCompletion() {
        post(PlaybackStage.COMPLETION)
        when {
            repeatMode == REPEAT_MODE_ONE -> player?.let { it.seekTo(0); it.start(); post(PlaybackStage.START) }
            isSkipToNextEnabled() -> skipToNext()
        }
    }

    private fun releasePlayer() {
        player?.release()
        player = null
        prepared = false
    }

    private fun post(stage: String) {
        val value = PlaybackStage(stage, getNowPlayingSongInfo())
        if (Looper.myLooper() == Looper.getMainLooper()) state.value = value else state.postValue(value)
        if (stage != PlaybackStage.BUFFERING) notifySong()
    }

    /** The notification of the current song, with its actions. */
    private fun notifySong() {
        val song = getNowPlayingSongInfo() ?: return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "播放", NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(song.songName)
            .setContentText(song.artist)
            .setOngoing(isPlaying())
            .addAction(android.R.drawable.ic_media_previous, "上一首", action(ACTION_PREV))
            .addAction(if (isPlaying()) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                if (isPlaying()) "暂停" else "播放", action(ACTION_PLAY_OR_PAUSE))
            .addAction(android.R.drawable.ic_media_next, "下一首", action(ACTION_NEXT))
            .addAction(android.R.drawable.star_on, if (favorite) "已收藏" else "收藏", action(ACTION_FAVORITE))
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    /** A broadcast to this app: the player's own actions, and the favorite action for the app's receiver. */
    private fun action(name: String): PendingIntent = PendingIntent.getBroadcast(context, name.hashCode(),
        Intent(name).setPackage(context.packageName), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

    companion object {
        const val REPEAT_MODE_NONE = 100
        const val REPEAT_MODE_ONE = 200
        const val ACTION_PLAY_OR_PAUSE = "com.lzx.starrysky.play_or_pause"
        const val ACTION_NEXT = "com.lzx.starrysky.next"
        const val ACTION_PREV = "com.lzx.starrysky.prev"
        const val ACTION_FAVORITE = "com.lzx.starrysky.favorite"
        private const val CHANNEL_ID = "starrysky"
        private const val NOTIFICATION_ID = 0x5a5
    }
}
