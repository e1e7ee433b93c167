/*
 * Binds each News item to an item_article_recommend row. A cover image is loaded with Glide only
 * when the item has a cover URL; otherwise the cover layout is hidden. The title, source, time and
 * comment count are always filled in. A tag is shown only when tag_name is not blank, and its text
 * colour, fill and border all come from hex fields on the item.
 */
package com.torvenia.zjs.ui.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.utils.dp
import com.torvenia.zjs.R
import com.torvenia.zjs.model.News
import com.torvenia.zjs.utils.Utils

class ArticleRecommendAdapter(data:List<News>):BaseQuickAdapter<News, BaseViewHolder>(R.layout.item_article_recommend,data) {
    public override fun convert(helper: BaseViewHolder?, item: News) {
        helper?.let {
            // With this adapter's setGone, false hides the view and true shows it, so a null or
            // blank URL removes the whole cover area.
            if (item.cover_img_url.isNullOrBlank()) {
                it.setGone(R.id.layout_cover, false)
            } else {
                it.setGone(R.id.layout_cover, true)
                Glide.with(mContext).load(item.cover_img_url).apply(Utils.requestOptions)
                    .into(it.getView<ImageView>(R.id.iv_cover))
            }


            it.setText(R.id.tv_content, item.title)
            it.setText(R.id.tv_source, item.mp_name)
            it.setText(R.id.tv_time, item.published_at)
            // For example, a comment_count of 3 is shown as 3 followed by the fixed suffix.
            it.setText(R.id.tv_comment, "${item.comment_count}评论")
            // Rows are recycled, so both branches must set the tag's visibility; otherwise a tag
            // from an earlier item could remain on screen.
            if (item.tag_name.isNullOrBlank()){
                it.setGone(R.id.tv_tag,false)
            } else {
                it.setGone(R.id.tv_tag,true)
                it.setText(R.id.tv_tag,item.tag_name)
                (it.getView(R.id.tv_tag) as TextView).setTextColor(Color.parseColor("#${item.tag_font_color}"))
                (it.getView(R.id.tv_tag) as TextView).background = ContextCompat.getDrawable(mContext,R.drawable.shape_newslist_tag)?.mutate()
                val t = (it.getView(R.id.tv_tag) as TextView).background as GradientDrawable
                // Each colour field is stored without the leading #, so FF0000 becomes #FF0000
                // here; Color.parseColor throws on a value it cannot parse.
                t.setColor(Color.parseColor("#${item.tag_bg_color}"))
                t.setStroke(mContext.dp(0.7f),Color.parseColor("#${item.tag_frame_color}"))
            }
        }
    }

}
