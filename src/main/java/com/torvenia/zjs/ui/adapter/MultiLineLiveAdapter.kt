/*
 * Lists line names; the row whose layoutPosition equals selectedPosition is marked selected.
 */
package com.torvenia.zjs.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R

class MultiLineLiveAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_multi_line_live_list, data) {

    /**
     * Defaults to the first row. Changing it restyles rows only after the caller notifies the
     * adapter.
     */
    var selectedPosition = 0
    override fun convert(holder: BaseViewHolder?, s: String?) {
        holder?.run {
            setText(R.id.live_name,s)
            getView<TextView>(R.id.live_name).apply {
                isSelected = selectedPosition== layoutPosition
            }

        }
    }
}
