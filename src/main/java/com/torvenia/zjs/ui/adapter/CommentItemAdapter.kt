/*
 * Binds one reply inside a comment notice's nested list. When the reply's author is an editor, the
 * row shows portrait_url and mp_name in the editor-name block and hides the ordinary-name view;
 * otherwise it shows headimgurl and nickname with the opposite visibility.
 */
package com.torvenia.zjs.ui.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.with
import com.torvenia.zjs.R
import com.torvenia.zjs.model.CommentItem
import com.torvenia.zjs.ui.view.CircleImageView

class CommentItemAdapter(data: List<CommentItem>)
    : BaseQuickAdapter<CommentItem, BaseViewHolder>(R.layout.item_comment_msg_comment_child, data) {

    override fun convert(holder: BaseViewHolder?, item: CommentItem) {

        if (holder == null) return
        val avatar = holder.getView<CircleImageView>(R.id.iv_user_avatar)
        // Both placeholder and error use the default portrait, so a missing or failed avatar URL
        // still replaces whatever image a recycled view held.
        val options = RequestOptions()
                .placeholder(R.drawable.default_user_portrait)
                .error(R.drawable.default_user_portrait)

        item.isEditor.with {
            Glide.with(mContext).load(item.portrait_url).apply(options).into(avatar)
            holder.setText(R.id.tv_editor_name, item.mp_name)
            holder.setGone(R.id.layout_editor_name, true)
            holder.setGone(R.id.tv_other_user_name, false)
        }.otherwise {
            Glide.with(mContext).load(item.headimgurl).apply(options).into(avatar)
            holder.setText(R.id.tv_other_user_name, item.nickname)
            holder.setGone(R.id.layout_editor_name, false)
            holder.setGone(R.id.tv_other_user_name, true)

        }
        // Avatar taps go to the item child click listener; CommentMsgAdapter uses them to open an
        // editor's account page.
        holder.addOnClickListener(R.id.iv_user_avatar)
        holder.setText(R.id.tv_comment_content, item.replyContent)
        holder.setText(R.id.tv_comment_time, item.created_at)
    }
}
