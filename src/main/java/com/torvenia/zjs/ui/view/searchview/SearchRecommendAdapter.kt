/*
 * Binds a search recommendation row: its title plus an optional tag shown in square brackets.
 */
package com.torvenia.zjs.ui.view.searchview

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.yes
import com.torvenia.zjs.R
import com.torvenia.zjs.model.SearchInfo

/**
 * 搜索热词
 */
class SearchRecommendAdapter(data: List<SearchInfo>) :
    BaseQuickAdapter<SearchInfo, BaseViewHolder>(R.layout.item_search_recommend, data) {


    override fun convert(helper: BaseViewHolder, item: SearchInfo) {
        // A null or empty tag still gets an explicit empty text, so a recycled row drops the
        // previous tag. A tag of new becomes [new].
        item.tag.isNullOrEmpty().yes { helper.setText(R.id.tv_search_recommend_tag, "") }.otherwise {
            helper.setText(R.id.tv_search_recommend_tag, "[${item.tag}]")
        }
        helper.setText(R.id.tv_search_recommend_content, item.title)
    }
}
