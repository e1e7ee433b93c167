/*
 * Hooks the danmaku cache stuffer calls before drawing an item and when freeing it; both are
 * empty, so only the stuffer's own drawing runs.
 */
package com.torvenia.zjs.ui.view.danmuku

import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer
import master.flame.danmaku.ui.widget.DanmakuView

/**
 * 弹幕绘制前后的回调：绘制文字之外不另外准备或释放资源
 */
class DanamakuAdapter(private val danmakuView: DanmakuView?) : BaseCacheStuffer.Proxy() {
    override fun prepareDrawing(danmaku: BaseDanmaku, fromWorkerThread: Boolean) {}

    override fun releaseResource(danmaku: BaseDanmaku) {}
}
