/*
 * Binds a slide's image, with no placeholder, and its content text into a grid cell. It registers
 * iv_img for child clicks, which FmHomeAdapter turns into redirects.
 */
package org.fenlaro.mobile.lib.fm.apapters

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.utils.dpToPx

import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.model.bean.Slide

class HomeAudioTempAdapter(data: List<Slide>) :
    BaseQuickAdapter<Slide, BaseViewHolder>(R.layout.fm_item_home_audio_temp, data) {

    override fun convert(helper: BaseViewHolder, item: Slide) {
        val userImg = helper.getView<ImageView>(R.id.iv_img)
        Glide.with(mContext).load(item.imageUrl).into(userImg)

        helper.setText(R.id.tv_reader, item.content);
        helper.addOnClickListener(R.id.iv_img);
    }

    override fun onBindViewHolder(holder: BaseViewHolder, positions: Int) {
        super.onBindViewHolder(holder, positions)
        // 第一列左边距 16dp，第三列右边距 16dp

        val itemView = holder.itemView
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        // Only positions 0 and 2 are adjusted, and only on one side each. Any other position or
        // side keeps whatever its layout params already hold.
        if (positions == 0) {
            layoutParams.setMarginStart(mContext.dpToPx(16))
        } else if (positions == 2) {
            layoutParams.setMarginEnd(mContext.dpToPx(16))
        }
        itemView.layoutParams = layoutParams
    }
}
