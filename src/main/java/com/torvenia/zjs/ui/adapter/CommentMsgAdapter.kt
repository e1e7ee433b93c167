/*
 * Shows the user's message list in two row types chosen by each CommentNotice's item type: type 0
 * for replies to the user's comment and type 1 for likes. Comment rows quote the user's own
 * comment and nest a CommentItemAdapter list of replies that is built fresh on every bind. Tapping
 * an editor's avatar in that list opens the editor's account home through its mp_id. Like rows
 * quote the liked content, name the first liker with a time and avatar, show the total number of
 * likers and show up to three liker avatars.
 */
package com.torvenia.zjs.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.extentions.with
import com.torvenia.zjs.R
import com.torvenia.zjs.model.CommentItem
import com.torvenia.zjs.model.CommentNotice
import com.torvenia.zjs.ui.activity.NewsAccountHomeActivity
import com.torvenia.zjs.ui.view.CircleImageView
import java.text.MessageFormat

class CommentMsgAdapter(data: List<CommentNotice>)
    : BaseMultiItemQuickAdapter<CommentNotice, BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.item_comment_msg_comment)
        addItemType(1, R.layout.item_comment_msg_like)
    }

    override fun convert(holder: BaseViewHolder?, item: CommentNotice) {
        // The holder is nullable in the base signature, hence the early return; only types 0 and 1
        // are bound below.
        if (holder == null) return

        when (holder.itemViewType) {
            0 -> {
                convertComment(holder, item)
            }

            1 -> {
                bindLikeNotice(holder, item)
            }
        }
    }


    /**
     * 展示评论消息
     *
     * @param holder  adapter helper
     * @param notice 评论消息模型对象
     */
    private fun convertComment(holder: BaseViewHolder, notice: CommentNotice) {

        holder.setText(R.id.tv_my_origin_comment, "我：${notice.commentContent}")
        // When data is null the nested list is cleared.
        if (notice.data != null) {
            val rvComment = holder.getView<RecyclerView>(R.id.rv_comment)
            // A new layout manager and adapter are set on every bind, replacing whatever the
            // recycled holder's nested list showed before.
            rvComment.layoutManager = LinearLayoutManager(mContext)

            val adapter = CommentItemAdapter(notice.data)
            adapter.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.iv_user_avatar -> {
                        // position is the index within the nested adapter, not the outer list;
                        // taps on non-editor avatars do nothing.
                        val item = adapter.data[position] as CommentItem
                        item.isEditor.with {
                            mContext.startActivity(NewsAccountHomeActivity.newIntent(mContext, item.mp_id))

                        }
                    }
                }
            }
            rvComment.adapter = adapter

        } else {
            holder.getView<RecyclerView>(R.id.rv_comment).adapter = null
        }
    }


    /**
     * 展示赞消息
     *
     * @param holder  adapter helper
     * @param notice 赞消息模型对象
     */
    private fun bindLikeNotice(holder: BaseViewHolder, notice: CommentNotice) {

        holder.setText(R.id.tv_my_origin_comment, "我：${notice.replyContent}")

        // Every field is reset before filling, so a recycled row whose notice has no likers shows
        // empty text, hidden avatars and the default portrait instead of the previous notice's
        // data.
        holder.setText(R.id.tv_other_user_name, "")
        holder.setText(R.id.tv_like_time, "")
        holder.setText(R.id.tv_like_count, "")
        holder.setGone(R.id.iv_user_avatar_1, false)
        holder.setGone(R.id.iv_user_avatar_2, false)
        holder.setGone(R.id.iv_user_avatar_3, false)
        val likeAvatar = holder.getView<CircleImageView>(R.id.iv_user_avatar)
        // Clearing cancels any pending load on this view, so a late result for an earlier row
        // cannot replace the default portrait set next.
        Glide.with(mContext).clear(likeAvatar)
        likeAvatar.setImageResource(R.drawable.default_user_portrait)

        (!notice.data.isNullOrEmpty()).with {
            holder.setText(R.id.tv_other_user_name, notice.data!![0].nickname)
            holder.setText(R.id.tv_like_time, notice.data!![0].created_at)

            val avatar = holder.getView<CircleImageView>(R.id.iv_user_avatar)
            val options = RequestOptions()
                    .error(R.drawable.default_user_portrait)
                    .placeholder(R.drawable.default_user_portrait)
            Glide.with(mContext).load(notice.data!![0].headimgurl).apply(options).into(avatar)

            // The format string receives the number of likers as its argument, for example 5 when
            // data holds five entries.
            holder.setText(R.id.tv_like_count, MessageFormat.format(mContext.getString(R.string.my_message_comment_like_count), notice.data!!.size))

            holder.setGone(R.id.iv_user_avatar_1, false)
            holder.setGone(R.id.iv_user_avatar_2, false)
            holder.setGone(R.id.iv_user_avatar_3, false)
            // 小于等于 3 张时显示
            val iconCount = 3

            // Slots are filled in order from data[0], and the loop stops after index 2. With five
            // likers, slots 1 to 3 show the first three; with two likers, slot 3 stays hidden.
            for (i in 0 until notice.data!!.size) {
                if (i > iconCount - 1) break
                val iconView: ImageView? = when (i) {
                    0 -> holder.getView(R.id.iv_user_avatar_1) as ImageView
                    1 -> holder.getView(R.id.iv_user_avatar_2) as ImageView
                    2 -> holder.getView(R.id.iv_user_avatar_3) as ImageView
                    else -> null
                }
                iconView?.let {
                    Glide.with(mContext).load(notice.data!![i].headimgurl).apply(options).into(iconView)
                    iconView.visibility = View.VISIBLE
                }
            }
        }
    }
}
