// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served by the registry: a view that scrolls each danmaku's text from right to left from its time on.
package master.flame.danmaku.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

class DanmakuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var callback: DrawHandler.Callback? = null
    private var danmakuContext: DanmakuContext? = null
    private val danmakus = Danmakus()
    private var prepared = false
    private var started = false
    private var startedAt = 0L
    private var offset = 0L
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val timer = DanmakuTimer()

    fun setCallback(callback: DrawHandler.Callback?) {
        this.callback = callback
    }

    /**
     * Drawing-cache settings have no effect in this stub, unlike the library, where this turns the
     * danmaku drawing cache on or off.
     */
    fun enableDanmakuDrawingCache(enable: Boolean) {}

    fun prepare(parser: BaseDanmakuParser, config: DanmakuContext) {
        danmakuContext = config
        parser.parse().forEach { danmakus.addItem(it) }
        prepared = true
        post { callback?.prepared() }
    }

    fun isPrepared() = prepared

    fun start() {
        started = true
        startedAt = SystemClock.uptimeMillis()
        invalidate()
    }

    fun getCurrentTime() = if (started) SystemClock.uptimeMillis() - startedAt + offset else offset

    fun seekTo(ms: Long) {
        offset = ms
        startedAt = SystemClock.uptimeMillis()
        invalidate()
    }

    fun addDanmaku(danmaku: BaseDanmaku) {
        danmakus.addItem(danmaku)
        invalidate()
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = INVISIBLE
    }

    fun release() {
        started = false
        prepared = false
    }

    /**
     * This stub never calls danmakuShown or drawingFinished on the callback, while the library
     * reports each danmaku it shows to danmakuShown.
     */
    override fun onDraw(canvas: Canvas) {
        if (!started) return
        val now = getCurrentTime()
        timer.currMillisecond = now
        callback?.updateTimer(timer)
        val speed = width / DURATION * (danmakuContext?.scrollSpeedFactor ?: 1f)
        val lines = danmakuContext?.maximumLines?.get(BaseDanmaku.TYPE_SCROLL_RL) ?: Int.MAX_VALUE
        var line = 0
        for (d in danmakus) {
            val age = now - d.time
            if (age < 0 || age > DURATION || line >= lines) continue
            paint.textSize = d.textSize * (danmakuContext?.scaleTextSize ?: 1f)
            paint.color = d.textColor
            val y = paint.textSize * (++line) + d.padding
            canvas.drawText(d.text?.toString().orEmpty(), width - age * speed, y, paint)
        }
        postInvalidateOnAnimation()
    }

    private companion object {
        const val DURATION = 4000f
    }
}
