/*
 * Binds CharacteristicChannel items to a name and a logo, and shows the divide-line colour as a
 * placeholder while the image loads.
 */
package com.torvenia.zjs.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.CharacteristicChannel
import com.torvenia.zjs.utils.DensityUtils

class CharacteristicAdapter protected constructor() : BaseQuickAdapter<CharacteristicChannel, BaseViewHolder>(0) {

    override fun convert(helper: BaseViewHolder?, item: CharacteristicChannel) {

        helper?.run {
            setText(R.id.channel_name, item.channel_name)
            val options = RequestOptions().placeholder(R.color.divide_line)
            // A query ending in 45dp converted to pixels is appended to the logo URL, so the
            // requested size follows screen density.
            Glide.with(mContext).load(item.logo_url + "?imageView2/1/w/" + DensityUtils.dpToPx(45f)).apply(options).into(getView<ImageView>(R.id.channel_ico))
        }
    }
}
