/*
 * Binds each DynamicImage to an item_banner row. It loads the image's imageUrl into the row's
 * ImageView through Glide with Utils.defaultOptions, and sets the row's bottom padding according
 * to zeroPadding.
 */
package com.torvenia.zjs.ugc.ui.detail.banner

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.utils.dp
import com.torvenia.zjs.R
import com.torvenia.zjs.ugc.model.data.entity.DynamicImage
import com.torvenia.zjs.utils.Utils

class BannerAdapter(data: List<DynamicImage>,  val zeroPadding: Boolean) :
    BaseQuickAdapter<DynamicImage, BaseViewHolder>(R.layout.item_banner, data) {

    override fun convert(helper: BaseViewHolder, item: DynamicImage) {
        // Padding is set on every bind because recycled rows keep their old padding. Checking
        // paddingBottom first skips setPadding when the value already matches; the other sides are
        // always forced to 0.
        if (zeroPadding) {
            if (helper.itemView.paddingBottom != 0) helper.itemView.setPadding(0, 0, 0, 0)
        } else {
            if (helper.itemView.paddingBottom != 30.dp()) helper.itemView.setPadding(0, 0, 0, 30.dp())
        }
        val image = helper.getView<ImageView>(R.id.image)
        Glide.with(mContext)
            .load(item.imageUrl)
            .apply(Utils.defaultOptions)
            .into(image)
    }
}
