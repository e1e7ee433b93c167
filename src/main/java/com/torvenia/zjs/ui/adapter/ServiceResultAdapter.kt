/*
 * Lists service search results whose name and icon are stored as resource ids.
 */
package com.torvenia.zjs.ui.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.ServiceInfo

class ServiceResultAdapter(data: MutableList<ServiceInfo>) : BaseQuickAdapter<ServiceInfo, BaseViewHolder>(R.layout.item_search_result_service, data) {
    override fun convert(helper: BaseViewHolder, item: ServiceInfo) {
        // nameId and drawableId are resolved against mContext at bind time, so the text follows
        // the context's current locale.
        helper.setText(R.id.tv_service_name, mContext.getString(item.nameId))
        helper.setImageDrawable(R.id.iv_service_icon, ContextCompat.getDrawable(mContext, item.drawableId))
    }
}
