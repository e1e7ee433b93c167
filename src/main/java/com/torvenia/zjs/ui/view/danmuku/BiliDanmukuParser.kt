/*
 * Builds danmaku items from an XML String the data source supplies; any other source gives an
 * empty list. Each d element with a p attribute becomes one item: comma-separated fields give
 * time, type, size and colour, and the element's text is the item's text.
 */
package com.torvenia.zjs.ui.view.danmuku

import android.util.Xml
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import org.xmlpull.v1.XmlPullParser

/**
 * 解析B站格式的弹幕：每条为 <d p="时间(秒),类型,字号,颜色,...">文字</d>
 */
class BiliDanmukuParser : BaseDanmakuParser() {
    override fun parse(): Danmakus {
        val danmakus = Danmakus()
        val text = dataSource?.data() as? String ?: return danmakus
        val parser = Xml.newPullParser()
        parser.setInput(text.reader())
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG || parser.name != "d") continue
            val p = parser.getAttributeValue(null, "p")?.split(",") ?: continue
            // A missing or non-integer type field falls back to TYPE_SCROLL_RL.
            val danmaku = BaseDanmaku(p.getOrNull(1)?.toIntOrNull() ?: BaseDanmaku.TYPE_SCROLL_RL)
            // The first field is in seconds, so 12.5 becomes 12500 ms; a field that won't parse
            // gives 0.
            danmaku.setTime(((p.getOrNull(0)?.toFloatOrNull() ?: 0f) * 1000).toLong())
            danmaku.textSize = p.getOrNull(2)?.toFloatOrNull() ?: danmaku.textSize
            // Any parsed colour gets full alpha, so 16711680 becomes 0xFFFF0000; a missing colour
            // becomes opaque white, 0xFFFFFFFF.
            danmaku.textColor = (p.getOrNull(3)?.toLongOrNull() ?: 0xFFFFFF).toInt() or -0x1000000
            danmaku.text = parser.nextText()
            danmakus.addItem(danmaku)
        }
        return danmakus
    }
}
