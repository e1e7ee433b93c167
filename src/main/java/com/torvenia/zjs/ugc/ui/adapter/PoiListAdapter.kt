/*
 * Lists nearby POIs with their title and snippet, and shows a select mark on the row whose poiId
 * equals selectedPoiId.
 */
package com.torvenia.zjs.ugc.ui.adapter

import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R

/**
 * FileName: PoiListAdapter
 */
class PoiListAdapter( data: List<PoiItem>)
    : BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_location_select, data) {

    //已选择的poiId
    var selectedPoiId: String = ""

    override fun convert(holder: BaseViewHolder?, item: PoiItem) {
        holder?.let {
            it.setText(R.id.tv_desc, item.title)
            it.setText(R.id.location_desc, item.snippet)
            // With the default empty selectedPoiId, a mark shows only on a POI whose id is also an
            // empty string.
            it.setVisible(R.id.btn_select, item.poiId == selectedPoiId)
        }
    }

}
