package com.torvenia.zjs.listener

import com.chad.library.adapter.base.BaseViewHolder

/**
 * The channel grid's drag: a long press starts dragging the holder, a drop moves an item.
 */
interface OnChannelDragListener {
    fun onStartDrag(holder: BaseViewHolder?)

    fun onItemMove(from: Int, to: Int)
}
