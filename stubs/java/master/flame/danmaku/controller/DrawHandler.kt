// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served by the registry: what a danmaku view reports to its host.
package master.flame.danmaku.controller

import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer

class DrawHandler {
    interface Callback {
        fun prepared()
        fun updateTimer(timer: DanmakuTimer)
        fun danmakuShown(danmaku: BaseDanmaku)
        fun drawingFinished()
    }
}
