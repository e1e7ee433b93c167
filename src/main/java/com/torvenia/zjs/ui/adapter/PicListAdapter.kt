package com.torvenia.zjs.ui.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.component.view.RatioImageView
import com.torvenia.zjs.R
import com.torvenia.zjs.model.PicInfo
import com.torvenia.zjs.utils.Utils

class PicListAdapter(data: MutableList<PicInfo>) :
    BaseQuickAdapter<PicInfo, BaseViewHolder>(R.layout.item_pic_list, data) {

    private var defaultRatio = 0f
    private var defaultRatioSaved = false

    override fun convert(helper: BaseViewHolder?, item: PicInfo) {
        helper?.let { holder ->
            val iv = holder.getView<RatioImageView>(R.id.iv_pic)
            if (!defaultRatioSaved) {
                defaultRatio = iv.ratio
                defaultRatioSaved = true
            }
            // A zero height would make the ratio infinite or NaN, so the ratio is computed only for a
            // positive height and otherwise restored to the layout's default. Example: 800×600 gives 1.33.
            if (item.picHeight > 0) {
                iv.ratio = item.picWidth.toFloat() / item.picHeight
            } else {
                iv.ratio = defaultRatio
            }

            Glide.with(mContext)
                .load(item.pictThumbnailUrl)
                .apply(Utils.defaultOptions)
                .into(iv)
            holder.setText(R.id.tv_pic_name, item.picName)

        }
    }
}
