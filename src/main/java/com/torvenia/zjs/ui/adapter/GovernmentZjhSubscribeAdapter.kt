/*
 * Binds each GovChannel to a channel header row, putting its name in the title view and loading
 * its bg_cover_img with Glide into the channel image. The shared header options from Utils control
 * how the image is requested.
 */
package com.torvenia.zjs.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.GovChannel
import com.torvenia.zjs.utils.Utils

/**
 * 频道头
 */
class GovernmentZjhSubscribeAdapter(data: List<GovChannel>) :
        BaseQuickAdapter<GovChannel, BaseViewHolder>(R.layout.item_zjh_channel_header, data) {

    override fun convert(holder: BaseViewHolder?, item: GovChannel) {
        holder?.apply {
            setText(R.id.tv_channel_name, item.name)
            // Glide is tied to the adapter's mContext, so a load still running is dropped when
            // that context's lifecycle ends.
            Glide.with(mContext)
                    .load(item.bg_cover_img)
                    .apply(Utils.channelHeaderOptions)
                    .into(getView<ImageView>(R.id.iv_channel))
        }
    }
}
