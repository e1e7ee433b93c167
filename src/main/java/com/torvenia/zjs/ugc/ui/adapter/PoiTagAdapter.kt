/*
 * Shows each POI title as a tag and marks as selected the tag whose poiId equals selectedId.
 */
package com.torvenia.zjs.ugc.ui.adapter

import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R

/**
 * FileName: PoiTagAdapter
 */
class PoiTagAdapter( data: List<PoiItem>)
    : BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_location_tag, data) {

    //已选择的poiId
    var selectedId: String? = null

    override fun convert(holder: BaseViewHolder?, item: PoiItem) {
        holder?.let {
            it.setText(R.id.tv_desc, item.title)
            // While selectedId is null, a tag is selected only if its own poiId is also null.
            it.getView<TextView>(R.id.tv_desc).isSelected = item.poiId == selectedId
        }
    }

}
