/*
 * Shows poster thumbnails and marks the card whose poster id equals selectedId as selected.
 */
package com.torvenia.zjs.ui.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.PosterInfo
import com.torvenia.zjs.utils.Utils

class PosterListAdapter(data: List<PosterInfo>) :
    BaseQuickAdapter<PosterInfo, BaseViewHolder>(R.layout.item_poster_info_list, data) {
    /**
     * It is a plain var, so changing it updates a row only when that row is bound again.
     */
    var selectedId: String? = null

    override fun convert(helper: BaseViewHolder?, item: PosterInfo) {
        helper?.let { holder ->
            Glide.with(mContext)
                .load(item.thumbnail)
                .apply(Utils.defaultOptions)
                .into(holder.getView<ImageView>(R.id.iv_pic))
            // isSelected is set to true or false on every bind, so a recycled card never carries
            // over the previous poster's state.
            holder.getView<View>(R.id.img_card).isSelected = selectedId == item.id
        }
    }
}
