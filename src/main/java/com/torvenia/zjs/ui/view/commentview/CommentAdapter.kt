/*
 * Shows a comment list with two row kinds, section headers and comment rows, and convert picks the
 * binder from the row's view type. A comment row fills in the avatar, name, time, like state and
 * reply summary, and builds a fresh nested reply list on every bind. Partial updates sent as
 * payloads redraw only the like state or the reply summary. Menu picks on a comment's text go to
 * popupMenuClickListener, and menu picks on replies go to commentEvent; either is dropped while
 * its listener is null.
 */
package com.torvenia.zjs.ui.view.commentview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.yes
import com.torvenia.zjs.R
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentReplyList
import com.torvenia.zjs.ui.activity.NewsAccountHomeActivity
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter
import com.torvenia.zjs.ui.view.CircleImageView
import com.torvenia.zjs.ui.view.tipmenu.PopupMenuListener
import com.torvenia.zjs.ui.view.tipmenu.TipMenu
import com.torvenia.zjs.utils.Utils

/**
 * 评论列表适配器
 */
class CommentAdapter(
    data:List<Comment>,
    @LayoutRes val headerLayoutRes:Int,
    @LayoutRes val commentLayoutRes:Int
):BaseMultiItemQuickAdapter<Comment, BaseViewHolder>(data){

    /**
     * Receives menu picks from comment text along with the comment's data index; stays null until
     * setPopupMenuClickListener is called.
     */
    private var popupMenuClickListener:PopupMenuClickListener? = null;
    /**
     * Receives menu actions from nested reply lists; the reply adapter is passed along so the
     * handler can update that list.
     */
    private var commentEvent:ICommentEvent?=null;

    /**
     * Registers one layout per view type so the base adapter inflates the layout that matches each
     * item's type.
     */
    init {
        addItemType(ITEM_HEADER,headerLayoutRes)
        addItemType(ITEM_COMMENT,commentLayoutRes)
    }

    companion object {
        // 头部类型item
        const val ITEM_HEADER = 1
        // 评论类型item
        const val ITEM_COMMENT = 2
    }

    /**
     * 显示点赞状态
     */
    fun bindLikeState(holder:BaseViewHolder,item:Comment){
        // A count of zero or less shows empty text instead of "0".
        if(item.comment_like_count > 0){
            holder.setText(R.id.tv_comment_zan_count,"${item.comment_like_count}")
        }else{
            holder.setText(R.id.tv_comment_zan_count,"")
        }
        // Hot comments use a separate selector drawable, and isSelected then picks the liked or
        // unliked image within whichever selector is set.
        if(item.isHot()){
            holder.setImageResource(R.id.img_comment_zan,R.drawable.selector_comment_zan_hot)
        }else{
            holder.setImageResource(R.id.img_comment_zan,R.drawable.selector_comment_zan)
        }
        // Set on every bind because recycled holders keep the previous row's selected state.
        holder.getView<ImageView>(R.id.img_comment_zan).isSelected = item.isThumb()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads the row is fully rebound through convert; otherwise only the part named
        // by the first payload is redrawn.
        if(payloads.size == 0){
            super.onBindViewHolder(holder, position, payloads)
        }else{
            // position counts header views, so it is shifted back to a data index; with one header
            // view, position 3 reads data[2].
            val item = data[position - headerLayoutCount]
            // Int 1 and "thumb" both redraw only the like state, "reply" redraws the reply
            // summary, and any other payload changes nothing.
            payloads[0].let {
                if(it is Int){
                    if(it == 1){
                        bindLikeState(holder,item)
                    }
                }else if(it is String){
                    if(it == "thumb"){
                        bindLikeState(holder,item)
                    }else if(it == "reply"){
                        if(item.reply_count > 0){
                            // The second argument is visibility, so true shows the reply block and
                            // false hides it.
                            holder.setGone(R.id.layout_pre_reply,true)
                            val tvMoreReply = holder.getView<TextView>(R.id.tv_reply_count)
                            bindReplyCount(tvMoreReply, item)
                            val rvReplyList = holder.getView<RecyclerView>(R.id.rv_pre_reply)
                            (rvReplyList.adapter as? CommentDetailAdapter)?.setNewData(item.reply_list_new)
                        }else{
                            holder.setGone(R.id.layout_pre_reply,false)
                        }
                    }
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: Comment) {
        // A null holder or an unknown view type binds nothing.
        when(helper?.itemViewType){
            ITEM_HEADER -> bindHeader(helper,item)
            ITEM_COMMENT -> bindCommentItem(helper,item)
        }
    }


    /**
     * 绑定头部信息
     */
    fun bindHeader(holder:BaseViewHolder,item:Comment){
        // headerType 1 formats the comment content into a title on green, 2 shows the hot title on
        // red, and any other value leaves the recycled text and color in place.
        when(item.headerType){
            1 ->{
                holder.setText(R.id.tv_text,mContext.getString(R.string.comment_comment_title,item.content))
                holder.setBackgroundColor(R.id.ll_header, ContextCompat.getColor(mContext,R.color.zjs_green))
            }
            2 ->{
                holder.setText(R.id.tv_text,mContext.getString(R.string.comment_hot))
                holder.setBackgroundColor(R.id.ll_header, ContextCompat.getColor(mContext,R.color.zjs_red))
            }
        }
    }

    /**
     * 显示评论信息
     */
    fun bindCommentItem(holder:BaseViewHolder,item:Comment){
        val imgUserHeader = holder.getView<CircleImageView>(R.id.img_userheader)
        Glide.with(mContext).load(item.headimgurl).apply(Utils.userHeaderOptions).into(imgUserHeader)
        holder.setText(R.id.mp_name,item.nickname)
        holder.setText(R.id.time,item.created_at)
        if(item.reply_count > 0){
            holder.setGone(R.id.layout_pre_reply,true)
            val tvMoreReply = holder.getView<TextView>(R.id.tv_reply_count)
            bindReplyCount(tvMoreReply,item)
        }else{
            holder.setGone(R.id.layout_pre_reply,false)
        }
        // The nested list is rebuilt even when the reply block is hidden.
        val rvReplyList = holder.getView<RecyclerView>(R.id.rv_pre_reply)
        setupReplyList(rvReplyList,item)
        bindLikeState(holder,item)
        holder.setText(R.id.tv_comment_content,item.content)
        val tvContent = holder.getView<View>(R.id.tv_comment_content)
        // A new TipMenu is made on each bind, and its menus are regenerated on click so they
        // reflect the item's current state.
        val tipMenu = TipMenu<MenuInfo>(mContext,2)
        tipMenu.bindMenus(tvContent,item.generateMenus(),object :PopupMenuListener<MenuInfo>{
            override fun onMenuSelected(position: Int, menuData: MenuInfo) {
                // The position is read at selection time rather than at bind time, then shifted by
                // the header count to a data index.
                popupMenuClickListener?.onMenuClick(menuData,item,holder.adapterPosition - headerLayoutCount)
            }
        })
        tipMenu.setOnClickListener {
            tipMenu.updateMenus(item.generateMenus())
        }
        // Clicks on these views go to the adapter's item-child click listener.
        holder.addOnClickListener(R.id.img_zan,R.id.tv_reply_count,R.id.tv_reply)
    }

    /**
     * 显示回复数量信息
     */
    fun bindReplyCount(tvReplyCount:TextView,item:Comment){
        // Three states: nothing loaded shows the total count with a down arrow, partly loaded
        // shows "get more", and fully loaded shows the collapse text with an up arrow. For
        // example, with reply_count 5, two loaded replies give "get more" and five give the up
        // arrow.
        val replyList = item.reply_list_new
        if(replyList == null || replyList.isEmpty()){
            tvReplyCount.text = mContext.getString(R.string.comment_reply_count,item.reply_count.toString())
            tvReplyCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_more_comment_tip_left_line,0,R.drawable.ic_more_comment_tip_down,0)
        }else if(replyList.size < item.reply_count){
            tvReplyCount.text = mContext.getString(R.string.comment_reply_get_more)
            tvReplyCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_more_comment_tip_left_line,0,R.drawable.ic_more_comment_tip_down,0)
        }else{
            tvReplyCount.text = mContext.getString(R.string.comment_reply_get_more_up)
            tvReplyCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_more_comment_tip_left_line,0,R.drawable.ic_more_comment_tip_up,0)
        }
    }

    /**
     * 设置回复列表
     */
    fun setupReplyList(rvReplyList:RecyclerView,comment:Comment){
        rvReplyList.layoutManager = LinearLayoutManager(mContext)
        // Ensures CommentDetailAdapter is built from a comment whose reply list is not null.
        if(comment.reply_list_new == null) {
            comment.reply_list_new = ArrayList()
        }
        val replyAdapter = CommentDetailAdapter(comment)
        replyAdapter.bindToRecyclerView(rvReplyList)
        //禁用上拉加载下载
        replyAdapter.setEnableLoadMore(false)
        replyAdapter.setUpFetchEnable(false)

        // Tapping an avatar opens the account home page only for editor replies; other replies do
        // nothing.
        replyAdapter.setOnItemChildClickListener { adapter, view, position ->
            val replyItem = adapter.data[position] as CommentReplyList
            when(view.id){
                R.id.img_userheader ->{
                    replyItem.isEditor().yes {
                        mContext.startActivity(NewsAccountHomeActivity.newIntent(mContext, replyItem.mp_id))
                    }.otherwise {

                    }
                }
            }
        }

        // Forwards reply menu picks to commentEvent with null in the fourth slot, passing the
        // reply and its position in the nested list.
        replyAdapter.setPopupMenuClickListener(object : CommentDetailAdapter.PopupMenuClickListener {
            override fun onPopupMenuClick(menu: MenuInfo, comment: CommentReplyList, position: Int) {
                commentEvent?.onMenuAction(replyAdapter,menu,null,comment,position)
            }
        })
    }
    /**
     * 设置菜单事件回调
     */
    fun setPopupMenuClickListener(popupMenuClickListener: PopupMenuClickListener){
        // Must be set before comment-text menus are used, or picks are ignored.
        this.popupMenuClickListener = popupMenuClickListener
    }

    /**
     * Must be set before reply menus are used, or their actions are ignored.
     */
    fun setCommentEvent(commentEvent: ICommentEvent){
        this.commentEvent = commentEvent
    }

}
