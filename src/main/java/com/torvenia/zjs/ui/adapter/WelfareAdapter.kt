/*
 * Binds each Welfare item by loading its image_url with Glide into the cover_image view, using
 * Utils.defaultOptions.
 */
package com.torvenia.zjs.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.model.Welfare
import com.torvenia.zjs.utils.Utils
import com.tencent.qcloud.xiaoshipin.R

class WelfareAdapter protected constructor() : BaseQuickAdapter<Welfare, BaseViewHolder>(0) {

    override fun convert(holder: BaseViewHolder?, item: Welfare) {
        // When the holder is null no image is loaded.
        holder?.let {
            Glide.with(mContext).load(item.image_url).apply(Utils.defaultOptions).into(it.getView<ImageView>(R.id.cover_image))
        }
    }
}
