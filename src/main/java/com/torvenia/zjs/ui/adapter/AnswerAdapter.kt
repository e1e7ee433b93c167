/*
 * Binds Comment items into answer rows with an avatar, name, time and address, a like control,
 * expandable text and a tip menu. A selected menu entry is forwarded to the PopupMenuClickListener
 * together with the comment's index in data, and that selection is dropped while no listener is
 * set. A like change can be pushed as an Int payload so that only the like view is redrawn.
 */
package com.torvenia.zjs.ui.adapter

import android.content.Context
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.component.view.CommentLikeLayout
import com.torvenia.zjs.R
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.ui.view.ExpandTextViewLayout
import com.torvenia.zjs.ui.view.LoadMoreFooter
import com.torvenia.zjs.ui.view.commentview.MenuInfo
import com.torvenia.zjs.ui.view.commentview.generateQAndAMenus
import com.torvenia.zjs.ui.view.commentview.isThumb
import com.torvenia.zjs.ui.view.tipmenu.PopupMenuListener
import com.torvenia.zjs.ui.view.tipmenu.TipMenu

import de.hdodenhof.circleimageview.CircleImageView

class AnswerAdapter(context: Context, data: List<Comment>) : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.layout_answer_item, data) {
    lateinit var context: Context
    private var popupMenuClickListener: PopupMenuClickListener? = null

    init {
        this.context = context

        // Triggers the next page load when 10 items remain before the end of the list, and shows
        // LoadMoreFooter as the loading row.
        setPreLoadNumber(10)
        this.setLoadMoreView(LoadMoreFooter())

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        // A non-empty payload is a partial refresh. When its first element is an Int, 1 marks the
        // comment liked and any other number unliked, and the rest of the row keeps its views. A
        // non-Int payload redraws nothing.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (payloads[0] is Int) {
                val like = payloads[0] as Int
                holder.getView<CommentLikeLayout>(R.id.layout_like).updateLikeState(like == 1)
            }
        }
    }


    override fun convert(baseViewHolder: BaseViewHolder, comment: Comment) {
        baseViewHolder.setText(R.id.tv_name, comment.nickname)
        baseViewHolder.setText(R.id.tv_time_address, "${comment.created_at}　${comment.user_addr ?: ""}")
        baseViewHolder.getView<CommentLikeLayout>(R.id.layout_like).setLikeData(comment.comment_like_count, comment.isThumb())
        baseViewHolder.addOnClickListener(R.id.layout_like)
        val textTv = baseViewHolder.getView<ExpandTextViewLayout>(R.id.tv_answer_content)
        textTv.setTextWithState(comment.content, comment.isCollapsed)
        // The fold state is written back to the Comment so that a recycled row restores it on the
        // next bind.
        textTv.setListener { fold -> comment.isCollapsed = fold }
        val avatarTv = baseViewHolder.getView<CircleImageView>(R.id.img_portrait)
        val requestOptions = RequestOptions().placeholder(R.drawable.default_user_portrait).error(R.drawable.default_user_portrait)
        Glide.with(context).load(comment.headimgurl).apply(requestOptions).into(avatarTv)
        val mContainerV = baseViewHolder.getView<View>(R.id.layout_main)

        TipMenu<MenuInfo>(mContext, 2).apply {
            bindMenus(mContainerV, comment.generateQAndAMenus(), object : PopupMenuListener<MenuInfo> {
                override fun onMenuSelected(position: Int, info: MenuInfo) {
                    // Subtracting headerLayoutCount turns the holder's adapter position into an
                    // index into data.
                    popupMenuClickListener?.onMenuClick(info, comment, baseViewHolder.adapterPosition - headerLayoutCount)
                }
            })
            // The menus are regenerated from the comment on each click, so they match its current
            // state and not the state at bind time.
            setOnClickListener { this.updateMenus(comment.generateQAndAMenus()) }
        }
    }

    fun setPopupMenuClickListener(popupMenuClickListener: PopupMenuClickListener) {
        this.popupMenuClickListener = popupMenuClickListener
    }

    interface PopupMenuClickListener {
        fun onMenuClick(menuInfo: MenuInfo, first: Comment, adapterPosition: Int)
    }
}
