// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served by the registry: the settings of a danmaku view, the list of danmakus and the text drawer.
package master.flame.danmaku.danmaku.model.android

import master.flame.danmaku.danmaku.model.BaseDanmaku
import java.util.TreeSet

class Danmakus : Iterable<BaseDanmaku> {
    private val items = TreeSet<BaseDanmaku>(compareBy<BaseDanmaku> { it.time }.thenBy { System.identityHashCode(it) })
    fun addItem(item: BaseDanmaku) = items.add(item)
    fun size() = items.size
    override fun iterator() = items.iterator()
}

open class BaseCacheStuffer {
    abstract class Proxy {
        abstract fun prepareDrawing(danmaku: BaseDanmaku, fromWorkerThread: Boolean)
        abstract fun releaseResource(danmaku: BaseDanmaku)
    }
}

class SpannedCacheStuffer : BaseCacheStuffer()

class DanmakuContext private constructor() {
    var scrollSpeedFactor = 1f
        private set
    var scaleTextSize = 1f
        private set
    var cacheStuffer: BaseCacheStuffer? = null
        private set
    var maximumLines: Map<Int, Int>? = null
        private set
    @JvmField val mDanmakuFactory = DanmakuFactory()

    /**
     * setDanmakuStyle, setDuplicateMergingEnabled and preventOverlapping ignore their arguments in
     * this stub, and setCacheStuffer drops its proxy; the library applies these settings to
     * drawing.
     */
    fun setDanmakuStyle(style: Int, vararg values: Float) = this
    fun setDuplicateMergingEnabled(enabled: Boolean) = this
    fun setScrollSpeedFactor(factor: Float) = apply { scrollSpeedFactor = factor }
    fun setScaleTextSize(scale: Float) = apply { scaleTextSize = scale }
    fun setCacheStuffer(stuffer: BaseCacheStuffer, proxy: BaseCacheStuffer.Proxy?) = apply { cacheStuffer = stuffer }
    fun setMaximumLines(lines: Map<Int, Int>?) = apply { maximumLines = lines }
    fun preventOverlapping(overlapping: Map<Int, Boolean>?) = this

    class DanmakuFactory {
        fun createDanmaku(type: Int): BaseDanmaku? = BaseDanmaku(type)
    }

    companion object {
        @JvmStatic
        fun create() = DanmakuContext()
    }
}
