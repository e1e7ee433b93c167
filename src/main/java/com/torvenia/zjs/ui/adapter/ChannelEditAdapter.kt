/*
 * Shows channels for editing. Types 0 and 1 use the normal layout, type 2 a locked layout and type
 * 3 a clearable layout. On a type 3 row, pressing the name asks the OnChannelDragListener to start
 * a drag. Tapping the delete icon removes the item from data, notifies the removal and reports the
 * item through clearCallBack.
 */
package com.torvenia.zjs.ui.adapter

import android.view.MotionEvent
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.listener.OnChannelDragListener
import com.torvenia.zjs.model.Channel2

class ChannelEditAdapter(data: MutableList<Channel2>)
    : BaseMultiItemQuickAdapter<Channel2, BaseViewHolder>(data) {
    var onChannelDragListener: OnChannelDragListener? = null
    var clearCallBack: ItemClearCallBack<Channel2>? = null

    init {
        addItemType(0, R.layout.item_channel_edit_normal)
        addItemType(1, R.layout.item_channel_edit_normal)
        addItemType(2, R.layout.item_channel_edit_lock)
        addItemType(3, R.layout.item_channel_edit_clear)
    }

    override fun convert(holder: BaseViewHolder?, item: Channel2) {
        holder?.run {
            setText(R.id.tv_channel, item.name)
            // Only items of type 3 can be dragged and removed
            if (itemViewType == 3) {
                setOnTouchListener(R.id.tv_channel) { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        onChannelDragListener?.run { onStartDrag(holder) }
                    }
                    // Returning false leaves the touch unconsumed, so the view's normal touch
                    // handling still runs.
                    false
                }
                getView<ImageView>(R.id.img_delete).setOnClickListener {
                    // The bounds check skips clicks on a row that has already been removed or has
                    // no position, where adapterPosition is -1.
                    if (adapterPosition in 0..(data.size - 1)) {
                        data.remove(item)
                        notifyItemRemoved(adapterPosition)
                        clearCallBack?.run { onItemCleared(item) }
                    }
                }
            }
        }
    }
}
