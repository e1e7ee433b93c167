/*
 * Binds account rows: name, introduction, a portrait loaded with Glide and the follow button
 * state. Follow clicks go to the adapter's child click listener, which has to change the item
 * itself.
 */
package com.torvenia.zjs.ui.adapter

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.component.view.FollowButton
import com.torvenia.zjs.R
import com.torvenia.zjs.model.MpSimpleInfo
import com.torvenia.zjs.ui.view.CircleImageView

class FollowAdapter(var context: Context, data: MutableList<MpSimpleInfo>) :
        BaseQuickAdapter<MpSimpleInfo, BaseViewHolder>(R.layout.layout_follow_list_item, data) {

    override fun convert(helper: BaseViewHolder?, item: MpSimpleInfo?) {
        helper?.apply {
            setText(R.id.tv_name, item?.mp_name)?.setText(R.id.tv_desc, item?.introduction)
            val ivHeader = getView<CircleImageView>(R.id.iv_header)
            // The default portrait covers both loading and failure.
            val options = RequestOptions().placeholder(R.drawable.default_user_portrait).error(R.drawable.default_user_portrait)
            Glide.with(context)
                    .load(item?.portrait_url)
                    .apply(options)
                    .into(ivHeader!!)
            val fbFollow = getView<FollowButton>(R.id.fb_follow)
            // A null item or null isFollowed shows the button as followed.
            fbFollow.applySelected(item?.isFollowed ?: true)
            addOnClickListener(R.id.fb_follow)
        }
    }

}
