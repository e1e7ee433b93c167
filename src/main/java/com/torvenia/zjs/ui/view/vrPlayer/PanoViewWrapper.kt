/*
 * Builds a PanoMediaPlayerWrapper through a chain of calls that each return the wrapper: create,
 * setConfig, setGlView, initPlayer, then build. The player, build and handleTouch share one
 * StatusHelper. build writes the modes into it, and handleTouch reads the interactive mode back.
 * start, pause, resume and release do nothing until initPlayer has made a player.
 */
package com.torvenia.zjs.ui.view.vrPlayer

import android.content.Context
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import com.martin.ads.vrlib.constant.PanoMode
import com.martin.ads.vrlib.ui.Pano360ConfigBundle
import com.martin.ads.vrlib.utils.StatusHelper

/**
 * 全景视频视图：按配置建好播放器，开始时为单屏、触摸模式，暂停、继续和释放都交给播放器。
 * 画面的全景渲染不在这里做，GLSurfaceView 只占位。
 */
class PanoViewWrapper private constructor(context: Context) {
    val statusHelper = StatusHelper(context)
    var mediaPlayer: PanoMediaPlayerWrapper? = null
        private set
    private var config: Pano360ConfigBundle? = null
    private var glView: GLSurfaceView? = null

    fun setConfig(config: Pano360ConfigBundle) = apply { this.config = config }

    fun setGlView(glView: GLSurfaceView) = apply { this.glView = glView }

    /**
     * Reads the config's file path when called, so setConfig must come first; otherwise the player
     * gets a null path.
     */
    fun initPlayer() = apply { mediaPlayer = PanoMediaPlayerWrapper(statusHelper, config?.filePath) }

    fun build() = apply {
        statusHelper.panoDisPlayMode = PanoMode.SINGLE_SCREEN
        statusHelper.panoInteractiveMode = PanoMode.TOUCH
    }

    fun start() {
        mediaPlayer?.prepare()
    }

    fun pause() {
        mediaPlayer?.pause()
    }

    fun resume() {
        mediaPlayer?.play()
    }

    fun release() {
        mediaPlayer?.release()
    }

    /**
     * 触摸模式下由全景视图消费触摸
     */
    fun handleTouch(event: MotionEvent) = statusHelper.panoInteractiveMode == PanoMode.TOUCH

    companion object {
        @JvmStatic
        fun create(context: Context) = PanoViewWrapper(context)
    }
}
