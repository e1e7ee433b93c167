/*
 * Runs the audio player in the main process and passes playback progress to the rest of the app.
 * getInstance creates a single instance, and initPlayer sets up StarrySky on it. initPlayer also
 * observes the playback stage, which starts or stops a periodic progress task. Each tick posts the
 * position in seconds and saves a play-history row with the percentage heard on a background
 * thread.
 */
package org.fenlaro.mobile.lib.fm.application

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.getCurrentProcessName
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.common.PlaybackStage
import com.lzx.starrysky.provider.SongInfo
import com.lzx.starrysky.utils.StarrySkyUtils
import com.lzx.starrysky.utils.TimerTaskManager
import java.util.concurrent.Executors
import org.fenlaro.mobile.lib.fm.floatplayer.GlobalPlayerHelper
import org.fenlaro.mobile.lib.fm.model.bean.PlayHistoryBean
import org.fenlaro.mobile.lib.fm.model.data.FmDatabase
import org.fenlaro.mobile.lib.fm.receiver.NotificationReceiver

class ZjsPlayerManager {
    companion object {
        @Volatile
        private var instance: ZjsPlayerManager? = null
        /*
          * 控制上下文对象
          */
        private lateinit var mContext: Context

        /**
         * Double-checked locking on the class object, together with the volatile field, means
         * concurrent first calls create only one manager. Only the first call's context is kept;
         * contexts passed later are ignored.
         */
        fun getInstance(context: Context): ZjsPlayerManager {
            if (instance == null) {
                synchronized(ZjsPlayerManager::class.java) {
                    if (instance == null) {
                        this.mContext = context
                        instance =
                            ZjsPlayerManager()
                    }
                }
            }
            return instance!!
        }

        fun release() {
            StarrySky.release()
        }
    }

    /*
     * 真实周期任务控制器
     */
    private val mTimerTask by lazy {
        TimerTaskManager()
    }

    /*
     * 注册通知
     */
    private fun getPendingIntent(action: String): PendingIntent {
        val intent = Intent(action)
        intent.setClass(mContext, NotificationReceiver::class.java)
        return PendingIntent.getBroadcast(mContext, 0, intent, 0)
    }

    fun initPlayer(): ZjsPlayerManager {
        // Everything below is skipped unless the process name equals the package name, so the
        // observers and the progress task exist only in that process.
        if (isMainProcess(mContext)) {
            initFmConfig()
            StarrySky.with().setRepeatMode(100, false)
            // observeForever is not tied to any lifecycle owner, so this observer stays attached
            // until it is removed explicitly.
            StarrySky.with().playbackState().observeForever(playerStatusObserver)
            initTimerTask()
            //收到浮窗初始化事件时，若播放器正在显示则重新显示
            LiveEventBus.get("fm_init_fm_floats", Boolean::class.java)
                .observeForever(Observer<Boolean> {
                    if (GlobalPlayerHelper.helper.isShowPlayer()) {
                        GlobalPlayerHelper.helper.get().scheduleShow()
                    }
                })
        }
        return this
    }

    /**
     * 初始化配置
     */
    private fun initFmConfig() {
        StarrySky.init(FMModule.application)   //初始化播放配置
        StarrySkyUtils.isDEBUG = BaseApp.INSTANCE.isDebug()
    }

    val playerStatusObserver: Observer<PlaybackStage> = object : Observer<PlaybackStage> {
        override fun onChanged(stage: PlaybackStage?) {
            println("zjsManger  PlaybackStage:${stage?.stage}")
            if (stage == null) {
                return
            }
            // START begins ticking, and NONE, PAUSE, STOP and ERROR halt it. BUFFERING,
            // COMPLETION, SWITCH and unknown stages leave the task as it is.
            when (stage.stage) {
                "NONE" -> {
                    mTimerTask.stopToUpdateProgress()
                }
                "BUFFERING" -> {
                }
                "START" -> {
                    mTimerTask.startToUpdateProgress()
                }
                "PAUSE" -> {
                    mTimerTask.stopToUpdateProgress()
                }
                "STOP" -> {
                    mTimerTask.stopToUpdateProgress()
                }
                "COMPLETION" -> {
                }
                "SWITCH" -> {
                }
                "ERROR" -> {
                    mTimerTask.stopToUpdateProgress()
                    StarrySky.with().stopMusic()
                }
            }
        }
    }

    private fun initTimerTask() {
        // A single background thread keeps history writes off the thread that runs the progress
        // task. Writes are skipped once this executor is shut down.
        val service = Executors.newSingleThreadScheduledExecutor()
        mTimerTask.setUpdateProgressTask(Runnable {
            val control = StarrySky.with()
            val info = control.getNowPlayingSongInfo()
            if (info != null) {
                // The position is converted from milliseconds to whole seconds, so 95500 becomes
                // 95.
                val pos = control.getNowPlayingPosition() / 1000 // 当前的播放进度、秒
                val duration = control.getDuration() // 总时长
                // Positions below 0 or past the duration produce neither the event nor a history
                // row.
                if (pos in 0..duration) {
                    LiveEventBus.get("fm_process_updated", Long::class.java).post(pos)
                    if (!service.isShutdown) {
                        service.execute {
                            saveTrackHistory(info, pos, duration)
                        }
                    }

                }
            }
        })
    }

    /*
     * 判断当前是否为主进程
     */
    private fun isMainProcess(context: Context): Boolean {
        val processName = context.getCurrentProcessName()
        return !TextUtils.isEmpty(processName) && processName!!.equals(context.packageName)
    }

    fun saveTrackHistory(info: SongInfo, pos: Long, duration: Long): Any? {
        return try {
            // Being within 2 of the end counts as fully played: with duration 180, pos 179 gives
            // 100 and pos 90 gives 50. The result is also written back into the song's source
            // field.
            info.source =
                ((if (duration - pos <= 2) duration else pos) * 100 / duration).toInt() // 已经播放的百分比
            FmDatabase.historyDao
                .insert(
                    PlayHistoryBean(
                        info.songId.toLong(), if (TextUtils.isEmpty(info.fmAlbumId)) 0 else info.fmAlbumId.toLong(), info.source, System.currentTimeMillis()
                    )
                );
        } catch (ex: Exception) {
            // Any failure is printed, and the method then returns Unit instead of the insert
            // result.
            ex.printStackTrace();
        }
    }
}
