/*
 * Pairs a tag slot's display index and stored position with the tag and view bound to it. bind
 * sets attached and stores both references, and reset clears all three, so the slot can be reused.
 */
package com.torvenia.zjs.ui.view.interactivetag

import android.view.View
import com.torvenia.zjs.model.InteractiveVideoTag

/**
 * 描述交互视频标签
 */
class TagLocation(
        /**
         * 标签被显示的位置
         */
        var index: Int,


        /**
         * 当前标签在索引中被保存的位置
         */
        var position: Int,

        /**
         * 是否已被附着在视图窗口上
         */
        var attached: Boolean = false,

        /**
         * 交互视频标签实体
         */
        var interactiveTag: InteractiveVideoTag? = null,

        /**
         * View实例
         */
        var tagView: View? = null

) {


    /**
     * 绑定交互标签实体到View上
     */
    fun bind(tag: InteractiveVideoTag, tagView: View) {
        this.attached = true
        this.interactiveTag = tag
        this.tagView = tagView
    }

    /**
     * 释放View资源
     */
    fun reset() {
        this.attached = false
        this.interactiveTag = null
        this.tagView = null
    }
}
