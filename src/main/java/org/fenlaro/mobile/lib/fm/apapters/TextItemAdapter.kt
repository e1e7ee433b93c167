/*
 * Shows each ReadText as a row with its title, creation time and a 1-based position found by
 * indexOf in data, so equal entries share the first one's number.
 */
package org.fenlaro.mobile.lib.fm.apapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.model.bean.ReadText

class TextItemAdapter : BaseQuickAdapter<ReadText, BaseViewHolder>(R.layout.fm_item_text_album) {

    override fun convert(helper: BaseViewHolder, item: ReadText) {
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_index, (data.indexOf(item) + 1).toString())
        helper.setText(R.id.tv_create_time, item.createdAt)
    }
}
