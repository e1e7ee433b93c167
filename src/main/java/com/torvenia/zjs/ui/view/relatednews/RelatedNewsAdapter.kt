/*
 * Binds each related-news item into its row: loads the cover image with Glide using the shared
 * default options plus 4 dp rounded corners, fills in the title and publish time, and shows a
 * formatted comment count only when comment_flag is 0 and the count is positive.
 */
package com.torvenia.zjs.ui.view.relatednews

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.News
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.dp2px
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class RelatedNewsAdapter(data: List<News>)
    : BaseQuickAdapter<News, BaseViewHolder>(R.layout.layout_item_related_news, data) {

    override fun convert(helper: BaseViewHolder, news: News) {
        val newsImg = helper.getView<ImageView>(R.id.news_img)
        Glide.with(mContext)
            .load(news.cover_img_url)
            .apply(Utils.defaultOptions.transform(RoundedCornersTransformation(mContext.dp2px(4), 0)))
            .into(newsImg)

        helper.setText(R.id.news_title, news.title)
            .setText(R.id.create_time, news.published_at)
        // Every branch sets the count view's visibility explicitly, because recycled rows would
        // otherwise keep the previous item's state. With BaseViewHolder.setGone, true means
        // visible and false means gone.
        if (news.comment_flag == 0) {
            if (news.comment_count > 0) {
                helper.setGone(R.id.comment_count, true)
                helper.setText(
                    R.id.comment_count,
                    Utils.formatCount(news.comment_count) + mContext.resources.getString(R.string.news_comment)
                )
            } else {
                helper.setGone(R.id.comment_count, false)
            }
        } else {
            helper.setGone(R.id.comment_count, false)
        }
    }
}
