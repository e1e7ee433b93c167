/*
 * Lists search matches by writing each NearByData's deptName into the row's only text view; a null
 * item or a null deptName passes null as the text.
 */
package org.quaterel.cfda.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.quaterel.cfda.R
import org.quaterel.cfda.model.NearByData

/**
 * 描     述：市场搜索结果集
 */
class MarketSearchResultAdapter (data:List<NearByData>): BaseQuickAdapter<NearByData, BaseViewHolder> (R.layout.item_market_search_result,data){

    override fun convert(holder: BaseViewHolder?, data: NearByData?) {
        holder?.setText(R.id.tv_search_result,data?.deptName)
    }


}
