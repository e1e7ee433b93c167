/*
 * Lists news titles and hides the divider line under the last row only.
 */
package com.torvenia.zjs.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.PoliticalSituationNews

class PoliticalNewsAdapter(data: MutableList<PoliticalSituationNews>) :
    BaseQuickAdapter<PoliticalSituationNews, BaseViewHolder>(R.layout.item_political_news, data) {

    override fun convert(helper: BaseViewHolder?, item: PoliticalSituationNews) {
        helper?.let { holder ->
            holder.setText(R.id.tv_title, item.title)
            // The divider is visible when the position is not data.size - 1. With four items,
            // positions 0 to 2 show it and position 3 hides it.
            holder.setGone(R.id.line_divider, holder.adapterPosition != data.size - 1)
        }
    }
}
