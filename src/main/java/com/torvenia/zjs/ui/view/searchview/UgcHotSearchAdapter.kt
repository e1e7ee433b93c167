/*
 * Shows each UGC topic in the hot-search list as its plain labelName in the search-content text
 * view, with no prefix or other formatting.
 */
package com.torvenia.zjs.ui.view.searchview

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.ugc.model.bean.UgcTopic

class UgcHotSearchAdapter(data: MutableList<UgcTopic>) :
    BaseQuickAdapter<UgcTopic, BaseViewHolder>(R.layout.layout_ugc_hot_search_view_item, data) {


    override fun convert(helper: BaseViewHolder, item: UgcTopic) {

        helper.setText(R.id.tv_search_content, item.labelName)
    }
}
