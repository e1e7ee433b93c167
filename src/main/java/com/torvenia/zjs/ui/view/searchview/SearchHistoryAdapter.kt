/*
 * Renders search-history strings, optionally with a delete icon whose clicks reach the adapter's
 * child-click listener. A divider is shown or hidden per row according to dividerMode.
 */
package com.torvenia.zjs.ui.view.searchview

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R

class SearchHistoryAdapter(
    data: MutableList<String>,
    private val showDelete: Boolean,
    private val dividerMode: Int
) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_search_view_history_item, data) {


    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_search_content, item)
        if (showDelete) {
            helper.setGone(R.id.iv_delete,true)
            helper.addOnClickListener(R.id.iv_delete)
        } else {
            helper.setGone(R.id.iv_delete,false)
        }

        // Mode 0 hides the divider. Mode 1 shows it on even positions only, so positions 0, 1 and
        // 2 give shown, hidden, shown. Any other value leaves the divider's visibility as it was.
        when(dividerMode) {
            0-> helper.setGone(R.id.divider,false)
            1->{
                if (helper.adapterPosition % 2 == 0) {
                    helper.setGone(R.id.divider,true)
                } else {
                    helper.setGone(R.id.divider,false)
                }
            }
        }
    }
}
