/*
 * Comment list adapter with two row types: a pinned header showing commentCount and the comment
 * rows. Data rows show the avatar, name and time, and prefix replies with the replied-to nickname
 * in a styled span. A partial update whose first payload is an Int changes only the like view
 * instead of rebinding the row.
 */
package com.torvenia.zjs.ugc.ui.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.component.view.CommentLikeLayout
import com.torvenia.zjs.R
import com.torvenia.zjs.ugc.model.bean.FeedComment
import com.torvenia.zjs.ui.view.CircleImageView
import com.torvenia.zjs.utils.Utils
import skin.support.content.res.SkinCompatResources

/**
 * Desc : 评论adapter
 *
 */
class FeedCommentAdapter(
    data: List<FeedComment>,
    @LayoutRes layoutHeader: Int = R.layout.item_comment_detail_pinned_header,
    @LayoutRes layoutData: Int = R.layout.item_feed_comment)
    : BaseMultiItemQuickAdapter<FeedComment, BaseViewHolder>(data) {

    /**
     * Shown by the header row. A new value appears only when the header is bound again.
     */
    var commentCount = 0

    /**
     * Links each FeedComment item type to its layout. Items of any other type have no layout here.
     */
    init {
        addItemType(FeedComment.TYPE_HEADER, layoutHeader)
        addItemType(FeedComment.TYPE_DATA, layoutData)
    }

    fun bindData(holder: BaseViewHolder, comment: FeedComment) {

        val ivAvatar = holder.getView<CircleImageView>(R.id.iv_avatar)
        Glide.with(mContext)
            .load(comment.userImage)
            .apply(Utils.userHeaderOptions)
            .into(ivAvatar)
        holder.setText(R.id.tv_user_name, comment.userNickname)
        holder.setText(R.id.tv_time, comment.commentTimeStr)
        // Hides the like button on every data row.
        holder.setGone(R.id.btn_like, false)
        holder.addOnClickListener(R.id.iv_avatar)
        // Replies are comments whose type is not 1 and which name the user they answer.
        if (comment.type != 1 && !TextUtils.isEmpty(comment.beRepliedUserNickname)) {
            val tvComment = holder.getView<TextView>(R.id.tv_comment)
            // Clears text left over from a recycled row before the append calls below.
            tvComment.text = ""
            val nickname = comment.beRepliedUserNickname + " "
            // For nickname "Ann" the span is "回复 Ann ". Characters 0 to 3 ("回复 ") take the primary
            // colour. The nickname from index 3 to the end takes the hint colour at 12dp. The
            // full-width colon and the content follow it.
            val atSpan = SpannableString("回复 $nickname")
            atSpan.setSpan(ForegroundColorSpan(SkinCompatResources.getColor(mContext, R.color.text_primary)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            atSpan.setSpan(ForegroundColorSpan(SkinCompatResources.getColor(mContext, R.color.text_hint)), 3, atSpan.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            atSpan.setSpan(AbsoluteSizeSpan(12, true), 3, atSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvComment.append(atSpan)
            tvComment.append("：" + comment.commentContent)
        } else {
            holder.setText(R.id.tv_comment, comment.commentContent)
        }
    }

    /**
     * Uses only commentCount, not the passed comment.
     */
    fun bindHeader(holder: BaseViewHolder, comment: FeedComment) {
        holder.setText(R.id.comment_count, mContext.getString(R.string.comment_comment_title, commentCount.toString()))
    }

    override fun convert(holder: BaseViewHolder?, item: FeedComment) {
        // Binds by the row's view type. A row of any other type gets no data.
        val type  = holder?.itemViewType
        when (type) {
            FeedComment.TYPE_HEADER -> bindHeader(holder!!, item)
            FeedComment.TYPE_DATA -> bindData(holder!!, item)
        }
    }


    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind through convert.
        if (payloads.size == 0) super.onBindViewHolder(holder, position, payloads)
        else {
            // A payload of 1 sets the like view to liked, and any other Int sets it to not liked.
            if (payloads[0] is Int) {
                val layout = holder.getView<CommentLikeLayout>(R.id.btn_like)
                layout.setLikeState(payloads[0] == 1)
            } else if (payloads[0] is String) {
                val comment = data[position - headerLayoutCount]
            }
        }
    }

    companion object {
    }
}
