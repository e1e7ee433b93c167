/*
 * Binds government channel rows: name, cover and a subscribe button whose text and selection
 * follow is_subcribe. Clicks go to the child click listener, since this adapter never changes
 * is_subcribe itself.
 */
package com.torvenia.zjs.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.GovChannel
import com.torvenia.zjs.utils.Utils

/**
 *
 * Describe:政务号关注列表 adapter
 */
class GovernmentSubscribeAdapter(data: List<GovChannel>) :
        BaseQuickAdapter<GovChannel, BaseViewHolder>(R.layout.item_government_subscribe, data) {

    override fun convert(helper: BaseViewHolder?, item: GovChannel) {
        helper?.apply {
            //名称
            setText(R.id.tv_channel_name, item.name)
            // Only 1 counts as subscribed. Any other value, such as 0, shows the subscribe text.
            val subscribe = item.is_subcribe == 1
            // Selection and text are both set from the same flag, so they always agree.
            getView<TextView>(R.id.btn_subscribe).isSelected = subscribe
            //关注状态
            if (subscribe) {
                setText(R.id.btn_subscribe, R.string.subscribed)
            } else {
                setText(R.id.btn_subscribe, R.string.subscribe)
            }
            //是否显示关注按钮
            if (item.is_take == 1) {
                // The button shows only when is_take is 1 and is gone otherwise.
                setGone(R.id.btn_subscribe, true)
            } else {
                setGone(R.id.btn_subscribe, false)
            }
            //封面
            Glide.with(mContext)
                    .load(item.bg_cover_img)
                    .apply(Utils.channelHeaderOptions)
                    .into(getView<ImageView>(R.id.iv_channel))
            //关注点击
            addOnClickListener(R.id.btn_subscribe)
        }
    }
}
