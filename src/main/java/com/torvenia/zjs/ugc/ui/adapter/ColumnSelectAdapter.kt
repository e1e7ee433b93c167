/*
 * Lists channels with their event counts and shows a select mark only on the row whose id equals
 * selectedId.
 */
package com.torvenia.zjs.ugc.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.ugc.model.bean.UgcChannelList
import java.text.MessageFormat

class ColumnSelectAdapter( data: List<UgcChannelList>)
    : BaseQuickAdapter<UgcChannelList, BaseViewHolder>(R.layout.item_column_select, data) {

    //已选择的栏目id
    var selectedId: String = ""

    override fun convert(holder: BaseViewHolder?, item: UgcChannelList) {
        holder?.let {
            it.setText(R.id.column_name, item.name)
            // When count is null, MessageFormat still fills the placeholder. The next line then
            // hides that text.
            it.setText(R.id.event_count, MessageFormat.format(mContext.getString(R.string.ugc_events_count), item.count))
            it.setVisible(R.id.event_count, item.count != null)
            // Rows show a changed selectedId only after they are bound again.
            it.setVisible(R.id.btn_select, selectedId == item.id)
        }
    }

}
