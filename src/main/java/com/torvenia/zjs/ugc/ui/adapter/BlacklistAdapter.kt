/*
 * Shows each blacklisted user's nickname and avatar in one row, hides the divider under the last
 * row, and registers the delete button so the host's item-child click listener gets its taps.
 */
package com.torvenia.zjs.ugc.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.MyBlacklist
import com.torvenia.zjs.utils.Utils

/**
 * Desc : 黑名单列表适配器
 *
 */
class BlacklistAdapter(data: List<MyBlacklist>) :
        BaseQuickAdapter<MyBlacklist, BaseViewHolder>(R.layout.item_blacklist, data) {

    override fun convert(helper: BaseViewHolder, item: MyBlacklist) {
        helper.setText(R.id.tv_user_name, item.userNickname)
        Glide.with(mContext).load(item.userImage).apply(Utils.userHeaderOptions).into(helper.getView<ImageView>(R.id.iv_user_avatar))
        // setGone(id, false) sets the divider to GONE. So with three users, only position 2 loses
        // its divider. Every other row sets it back to visible, because a recycled row may carry
        // the hidden state.
        if (helper.adapterPosition == data.size - 1) {
            helper.setGone(R.id.divider, false)
        } else {
            helper.setGone(R.id.divider, true)
        }
        helper.addOnClickListener(R.id.btn_delete)
    }
}
