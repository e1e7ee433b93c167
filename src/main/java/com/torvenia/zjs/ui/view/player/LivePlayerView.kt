/*
 * Extends the simple player with a bullet-comment overlay that is set up only when
 * LiveKit.isOnline() is true. initPlayer configures the shared DanmakuContext and prepare callback
 * first, then prepares the view with a parser that starts empty, so comments appear only through
 * addDanmaku. The on/off state lives in danmakuEnabled, which is written by the control bar's
 * switch or by setDanmakuEnabled. Every visibility change goes through updateDanmakuVisibility. A
 * seek requested before preparation is stored in danmakuStartSeekPosition and applied once the
 * prepared callback fires.
 */
package com.torvenia.zjs.ui.view.player

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.then
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.danmuku.BiliDanmukuParser
import com.torvenia.zjs.ui.view.danmuku.DanamakuAdapter
import com.torvenia.zjs.utils.LiveKit
import java.io.InputStream
import java.util.Random
import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.loader.IllegalDataException
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import master.flame.danmaku.ui.widget.DanmakuView

class LivePlayerView : SimplePlayerView, IPlayer {
    /**
     * The lazy delegates use LazyThreadSafetyMode.NONE, so they must be read from one thread; here
     * that is the UI thread.
     */
    private val danmakuViewDelegate = lazy(LazyThreadSafetyMode.NONE) { findViewById<DanmakuView>(R.id.danmaku_view) }
    var onDanmakuSwitch: ((enabled: Boolean) -> Unit)? = null
    private val danmakuContextDelegate = lazy(LazyThreadSafetyMode.NONE) { DanmakuContext.create() }
    private val parserDelegate = lazy(LazyThreadSafetyMode.NONE) { createParser(null) }
    private var danmakuEnabled: Boolean = true
    /**
     * -1 means no pending seek. Any other value is consumed and reset by the prepared callback.
     */
    var danmakuStartSeekPosition: Long = -1L

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun initPlayer(flag: Boolean) {
        super.initPlayer(flag)
        // When offline, the overlay is never configured or prepared and the switch listener is not
        // attached.
        if (!LiveKit.isOnline()) return
        setupDanmakuView()
        controlView.setDanmakuClickListener(object : PlayerControlView.DanmakuClickListener {
            override fun onDanmakuClick(enabled: Boolean) {
                danmakuEnabled = enabled
                updateDanmakuVisibility()
                onDanmakuSwitch?.invoke(enabled)
            }
        })
        // This must run after setupDanmakuView so that prepare uses the configured context and the
        // callback is already registered to receive prepared().
        startDanmaku()
    }

    fun setDanmakuEnabled(enabled: Boolean) {
        if (!LiveKit.isOnline()) return
        danmakuEnabled = enabled
        updateDanmakuVisibility()
    }

    /**
     * Releases the danmaku view after the base player's own teardown.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        releaseDanmaku()
    }

    override fun initControls() {
        // This does not call super; it only forwards the bar's hide and show events to onHide and
        // onShow.
        controlView?.controlListener = object : PlayerControlView.ControlListener {
            override fun hide() {
                onHide?.invoke()
            }

            override fun show() {
                onShow?.invoke()
            }
        }
    }

    fun setupDanmakuView() {
        // 设置最大显示行数
        val maxLinesPair = HashMap<Int, Int>()
        maxLinesPair[1] = 5 // 滚动弹幕最大显示5行

        // 设置是否禁止重叠
        val overlappingEnablePair = HashMap<Int, Boolean>()
        overlappingEnablePair[1] = true
        overlappingEnablePair[5] = true

        // The style, cache stuffer and line and overlap maps all go into the one lazily created
        // context that startDanmaku later passes to prepare.
        val cacheStufferAdapter = DanamakuAdapter(danmakuView)
        danmakuContext
                .setDanmakuStyle(2, 3f)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.0f)
                .setCacheStuffer(SpannedCacheStuffer(), cacheStufferAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)

        danmakuView?.apply {
            setCallback(
                object : DrawHandler.Callback {
                override fun prepared() {
                    danmakuView?.run {
                        start()
                        // 准备完成后再执行待处理的跳转
                        if (danmakuStartSeekPosition != -1L) {
                            // For example, if danmakuStartSeekPosition is 30000, the view seeks to
                            // 30000 and the field goes back to -1, so the seek happens only once.
                            seekDanmaku(danmakuStartSeekPosition)
                            danmakuStartSeekPosition = -1L
                        }
                        updateDanmakuVisibility()
                    }
                }
                override fun danmakuShown(danmaku: BaseDanmaku) {

                }

                override fun updateTimer(timer: DanmakuTimer) {
                }

                override fun drawingFinished() {
                }

            })

            // Turning on the drawing cache lets rendered comments be reused instead of redrawn on
            // every frame.
            enableDanmakuDrawingCache(true)
        }
    }

    /**
     * 弹幕视图尚未准备时，用解析器和配置进行准备
     */
    fun startDanmaku() {
        danmakuView?.run {
            // The isPrepared check keeps a second initPlayer call from preparing the view again.
            if (!isPrepared()) {
                danmakuView?.prepare(parser, danmakuContext)
            }
        }
    }

    fun randomDanmakuColor(): Int {
        // Indexes 1 and 2 give white and blue. Indexes 0 and 3 keep the starting constant, so that
        // colour comes up about half the time.
        val index = Random().nextInt(4)
        var color = -0xff0100
        if (index == 1)
            color = Color.WHITE
        else if (index == 2)
            color = Color.BLUE
        return color
    }

    fun releaseDanmaku() {
        danmakuView?.release()
    }

    fun updateDanmakuVisibility() {
        // Posting moves the change onto the UI thread after the current work. show() and hide()
        // are called only when isShown differs from the wanted state, and the control bar's switch
        // is synced either way.
        post {
            danmakuEnabled then {
                danmakuView?.run {
                    if (!isShown) {
                        danmakuView?.show()
                    }
                }
                controlView.updateDanmakuSwitch(true)
            } otherwise {
                danmakuView?.run {
                    isShown then {
                        danmakuView?.hide()
                    }
                }
                controlView.updateDanmakuSwitch(false)
            }
        }
    }

    fun seekDanmaku(position: Long) {
        danmakuView?.run {
            // Seeks made before preparation are ignored here; callers use danmakuStartSeekPosition
            // for those instead.
            isPrepared() then {
                seekTo(position)
            }
        }
    }

    fun addDanmaku(message: String, islive: Boolean) {
        if (!LiveKit.isOnline()) return
        danmakuView?.run {
            // If the factory returns null, the message is dropped and nothing is shown.
            danmakuContext.mDanmakuFactory.createDanmaku(1)?.let {
                it.isLive = islive // 是否为直播弹幕
                it.text = message // 弹幕文本
                it.padding = 5
                it.priority = 8
                // The start time is set 500 ms after the view's current time, so the comment
                // enters slightly ahead of the playhead.
                it.setTime(getCurrentTime() + 500)
                // For example, if getDisplayer().getDensity() returns 1.0, this is 20 × 0.4 = 8. Below 0.6 it
                // turns negative.
                it.textSize = 20f * (parser.getDisplayer().getDensity() - 0.6f)
                it.textColor = randomDanmakuColor()
                it.rotationY = 100f
                // Inside run, this call resolves to DanmakuView.addDanmaku(BaseDanmaku), not to
                // this method, because the argument types differ.
                addDanmaku(it)
            }
        }
    }

    fun createParser(stream: InputStream?): BaseDanmakuParser {
        if (stream == null) {
            //创建一个空的解析器
            return object : BaseDanmakuParser() {
                override fun parse(): Danmakus {
                    return Danmakus()
                }
            }
        }
        val loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI)
        try {
            loader.load(stream)
        } catch (e: IllegalDataException) {
            // A malformed stream is only logged; parsing goes on with whatever dataSource the
            // loader holds.
            e.printStackTrace()
        }

        val parser = BiliDanmukuParser()
        val dataSource = loader.dataSource
        parser.load(dataSource)
        return parser
    }


    private val danmakuContext: DanmakuContext  by danmakuContextDelegate

    /**
     * Built with createParser(null), so the view starts with no preloaded comments.
     */
    private val parser: BaseDanmakuParser by parserDelegate

    val danmakuView: DanmakuView? by danmakuViewDelegate

}
