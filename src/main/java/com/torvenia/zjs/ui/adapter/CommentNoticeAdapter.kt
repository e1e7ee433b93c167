/*
 * Binds the user's comment and like notices, where types 1, 2 and 3 all inflate the same layout.
 * Every row first gets the sender's name, time and avatar from bindUserInfo. Types 1 and 2 then
 * put the notice text in the like view, and type 3 puts it in the comment text view. RecyclerView
 * reuses holders only within one view type, so visibility changes made for types 1 and 2 never
 * reach a type-3 row.
 */
package com.torvenia.zjs.ui.adapter

import android.graphics.Color
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.NewCommentNotice
import com.torvenia.zjs.ui.view.CircleImageView
import com.torvenia.zjs.utils.Tag
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.createTagSpan

class CommentNoticeAdapter(data: List<NewCommentNotice>)
    : BaseMultiItemQuickAdapter<NewCommentNotice, BaseViewHolder>(data) {

    init {
        addItemType(1, R.layout.item_my_comments_and_reply)
        addItemType(2, R.layout.item_my_comments_and_reply)
        addItemType(3, R.layout.item_my_comments_and_reply)
    }

    constructor(data: List<NewCommentNotice>, listener: ItemChildClickListener) : this(data) {
        // Forwards every child click, such as the avatar and original-text taps registered in
        // bindUserInfo, to the given listener along with the clicked view and its position.
        setOnItemChildClickListener { _, view, position -> listener.onItemChildClick(view, position) }
    }


    override fun convert(helper: BaseViewHolder, item: NewCommentNotice) {

        bindUserInfo(helper, item)
        when (helper.itemViewType) {
            1, 2 -> {
                bindLikeNotice(helper, item)
            }
            3 -> {
                bindReplyNotice(helper, item)
            }
        }

    }

    /**
     * 展示回复消息
     *
     * @param holder  adapter helper
     * @param notice 评论消息模型对象
     */
    private fun bindReplyNotice(holder: BaseViewHolder, notice: NewCommentNotice) {
        holder.setGone(R.id.layout_reply, false)
        holder.setText(R.id.etv_comment, notice.replyContent)
        holder.setText(R.id.tv_original, "${notice.commentContent}")
    }

    /**
     * 展示评论和点赞消息
     *
     * @param holder  adapter helper
     * @param notice 评论消息模型对象
     */
    private fun bindLikeNotice(holder: BaseViewHolder, notice: NewCommentNotice) {
        holder.setGone(R.id.layout_reply, false)
        holder.setGone(R.id.etv_comment, false)
        holder.setGone(R.id.tv_like, true)
        holder.setText(R.id.tv_like, notice.replyContent)
        holder.setText(R.id.tv_original, "${notice.commentContent}")
    }

    /**
     * 展示消息列表（评论和点赞消息）用户公共信息
     *
     * @param holder 公共信息显示view 的 adapter helper
     * @param notice 公共身份信息
     */
    private fun bindUserInfo(holder: BaseViewHolder, notice: NewCommentNotice) {
        // 展示自媒体账号昵称
        if (notice.isEditorReply == 1) {
            // For an editor reply, the name becomes a tag span built from the editor label, the
            // account name with a trailing space, and the nickname; other senders show only the
            // nickname.
            holder.setText(R.id.reply_author, createTagSpan(mContext, Tag("小编", Color.parseColor("#00000000"), Color.parseColor("#6CC31D"), Color.parseColor("#6CC31D")), "${notice.mpName} ", notice.nickname))
        } else {
            holder.setText(R.id.reply_author, notice.nickname)
        }

        // 展示时间
        holder.setText(R.id.tv_time_address, notice.createdAt)
        val avatar = holder.getView<CircleImageView>(R.id.iv_avatar)
        Glide.with(mContext).load(notice.headImgUrl).apply(Utils.userHeaderOptions).into(avatar)
        holder.addOnClickListener(R.id.iv_avatar, R.id.tv_original)

    }

}
