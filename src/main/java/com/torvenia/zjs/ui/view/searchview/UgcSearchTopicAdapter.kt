/*
 * Lists UGC topics found by search, each rendered as its labelName with a leading hash sign.
 */
package com.torvenia.zjs.ui.view.searchview

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.ugc.model.bean.UgcTopic

class UgcSearchTopicAdapter(data: MutableList<UgcTopic>) :
    BaseQuickAdapter<UgcTopic, BaseViewHolder>(R.layout.item_ugc_search_topic_list, data) {

    private val prefix = "#"

    override fun convert(helper: BaseViewHolder, item: UgcTopic) {
        // For a labelName of travel, the row reads #travel.
        helper.setText(R.id.tv_search_recommend_content, "$prefix${item.labelName}")
    }
}
