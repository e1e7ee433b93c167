/*
 * Lists the replies under one comment, taking the comment's reply_list_new as its data, and builds
 * every row from the type-2 reply layout. A full bind fills in the author, avatar, time, text and
 * like state. A partial bind that carries an Int payload redraws only the like control. Avatar and
 * like taps go out through the adapter's child-click callbacks, and choices from each row's
 * TipMenu go to the listener set with setPopupMenuClickListener.
 */
package com.torvenia.zjs.ui.adapter

import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.component.view.CommentLikeLayout
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.with
import com.torvenia.zjs.R
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentReplyList
import com.torvenia.zjs.ui.view.CircleImageView
import com.torvenia.zjs.ui.view.commentview.MenuInfo
import com.torvenia.zjs.ui.view.commentview.generateReplyMenus
import com.torvenia.zjs.ui.view.tipmenu.PopupMenuListener
import com.torvenia.zjs.ui.view.tipmenu.TipMenu
import com.torvenia.zjs.utils.Utils

class CommentDetailAdapter(val comment: Comment) :
        BaseMultiItemQuickAdapter<CommentReplyList, BaseViewHolder>(comment.reply_list_new) {

    var replyText = ""
    /**
     * Receives menu selections; while it is null, any choice made in a row's menu is dropped.
     */
    private var listener: PopupMenuClickListener? = null

    init {
        addItemType(2, R.layout.item_comment_detail)
    }


    interface PopupMenuClickListener {
        fun onPopupMenuClick(menu: MenuInfo, data: CommentReplyList, positon: Int)
    }

    fun setPopupMenuClickListener(listener: PopupMenuClickListener) {
        this.listener = listener
    }

    /**
     * An empty payload list means a full rebind through convert. When the first payload is an Int,
     * only the like control is refreshed: 1 gives refreshLike(true) and any other Int, such as 0,
     * gives refreshLike(false), so notifyItemChanged(position, 1) updates the like without
     * reloading the avatar. Payloads of any other type leave the row unchanged.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.size == 0) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (payloads[0] is Int) {
            if (payloads[0] == 1) {
                holder.getView<CommentLikeLayout>(R.id.comment_like_layout).refreshLike(true)
            } else {
                holder.getView<CommentLikeLayout>(R.id.comment_like_layout).refreshLike(false)
            }
        }
    }

    /**
     * Only view type 2 is bound; a holder of any other type is left as inflated.
     */
    override fun convert(holder: BaseViewHolder?, item: CommentReplyList) {
        when (holder?.itemViewType) {
            2 -> {
                convertData(holder, item)
            }
        }
    }

    private fun convertData(holder: BaseViewHolder, list: CommentReplyList) {
        val header = holder.getView<CircleImageView>(R.id.account_header)
        val authorSpan = holder.getView<TextView>(R.id.reply_author)
        // Both branches set the avatar, the name and the right-hand drawable, so a recycled holder
        // never keeps the editor badge or name of the reply it showed before.
        list.isEditor().with {
            Glide.with(mContext).load(list.portrait_url).apply(Utils.userHeaderOptions).into(header)
            holder.setText(R.id.reply_author, list.mp_name)
            authorSpan.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(R.mipmap.ic_comment_reply_author), null)
        }.otherwise {
            Glide.with(mContext).load(list.headimgurl).apply(Utils.userHeaderOptions).into(header)
            holder.setText(R.id.reply_author, list.nickname)
            authorSpan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

        }
        holder.setText(R.id.reply_time, list.created_at)
        holder.setText(R.id.tv_comment_content, list.content)
        holder.addOnClickListener(R.id.account_header)
        // The like layout gets the count and a liked flag, which is true only when reply_is_like
        // equals 1.
        holder.getView<CommentLikeLayout>(R.id.comment_like_layout).setLikeData(list.reply_like_count, list.reply_is_like == 1)
        holder.addOnClickListener(R.id.comment_like_layout)
        val view = holder.getView<View>(R.id.layout_main)
        val menu = TipMenu<MenuInfo>(mContext, 2)
        menu.bindMenus(view, list.generateReplyMenus(), object : PopupMenuListener<MenuInfo> {
            override fun onMenuSelected(index: Int, value: MenuInfo) {
                // adapterPosition counts header views, so the header count is subtracted to get
                // the index into data; with one header, adapterPosition 3 is reported as index 2.
                listener?.onPopupMenuClick(value, list, holder.adapterPosition - headerLayoutCount)
            }
        })
        // Rebuilds the menu entries from the reply on each click, so they reflect the reply's
        // state at that moment rather than at bind time.
        menu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                menu.updateMenus(list.generateReplyMenus())
            }

        })

    }
}
