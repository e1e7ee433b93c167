// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served by the registry: one danmaku (a comment flying over the video) and the clock.
package master.flame.danmaku.danmaku.model

class BaseDanmaku(val type: Int) {
    @JvmField var time = 0L
    var text: CharSequence? = null
    var textColor = 0
    var rotationY = 0f
    var textShadowColor = 0
    var textSize = 25f
    var padding = 0
    var priority: Byte = 0
    var isLive = false

    fun setTime(time: Long) {
        this.time = time
    }

    companion object {
        const val TYPE_SCROLL_RL = 1
    }
}

class DanmakuTimer(var currMillisecond: Long = 0)
