/*
 * Binds one MyCommentsReply per row: title, nickname, time, the comment text and a Glide-loaded
 * avatar. A reply block appears only when the item has commentContent. It is styled with a tag
 * span for replies to an editor, or with a colored nickname prefix for replies to a user.
 */
package com.torvenia.zjs.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.extentions.formatStringColor
import com.torvenia.zjs.R
import com.torvenia.zjs.model.MyCommentsReply
import com.torvenia.zjs.ui.view.CircleImageView
import com.torvenia.zjs.utils.Tag
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.createTagSpan

/**
 * 回复我的 和 我的评论
 */
class MyCommentsReplyAdapter(val context: Context,
                             data: MutableList<MyCommentsReply>): BaseQuickAdapter<MyCommentsReply, BaseViewHolder>(R.layout.item_my_comments_and_reply,data) {

    override fun convert(helper: BaseViewHolder, item: MyCommentsReply) {
        // Taps on the title go to the adapter's item-child click listener, not to the row click.
        helper.setText(R.id.tv_original,item.title)
                .setText(R.id.tv_nickname,item.nickname)
                .setText(R.id.tv_time_address,item.created_at)
                .addOnClickListener(R.id.tv_original)

        // Rows are recycled, so both branches must set the reply block's visibility. The run
        // branch fires only when commentContent is null, because the apply chain always yields the
        // TextView.
        item.commentContent?.let { comment ->
            helper.getView<TextView>(R.id.layout_reply).apply { visibility = View.VISIBLE }.apply {
                when {
                    item.isReplyToEditor() -> {//回复的小编
                        text = createTagSpan(mContext,
                                Tag("小编",0x00000000,Color.parseColor("#6CC31D"),Color.parseColor("#6CC31D")),
                                "${item.mp_name} ",comment)

                    }
                    else -> {//回复的用户
                        // The color covers characters 0 to nickname1.length. For example,
                        // nickname1 "Ann" gives "Ann：hi" with range 0..3. A null nickname1 falls
                        // back to a length of 1.
                        text = "${item.nickname1}：$comment".formatStringColor(ContextCompat.getColor(mContext,R.color.text_secondary),0,item.nickname1?.length?:1)
                    }
                }
            }
        }?: kotlin.run {
            helper.getView<TextView>(R.id.layout_reply).visibility = View.GONE
        }

        helper.setText(R.id.etv_comment, item.content)
        // Glide gets the constructor context, while the spans above use the base adapter's
        // mContext.
        val ivHeader = helper.getView<CircleImageView>(R.id.iv_header)
        //加载头像
        Glide.with(context)
                .load(item.headimgurl)
                .apply(Utils.userHeaderOptions)
                .into(ivHeader)

    }
}
