/*
 * Binds a News item to a live-list card: a cross-faded cover, a status and view-count line, and a
 * title led by coloured tags. live_status chooses the status text and tag colour, news_type
 * chooses the tag label, and encrypt_flag controls both the count line and the secret-video icon.
 * Horizontal padding alternates with the item's index in the data list.
 */
package com.torvenia.zjs.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.extentions.formatCount
import com.torvenia.common.utils.dpToPx
import com.torvenia.zjs.R
import com.torvenia.zjs.model.News
import com.torvenia.zjs.utils.Tag
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.createTagsSpan
import java.text.MessageFormat

class LiveListAdapter(data: List<News>) : BaseQuickAdapter<News, BaseViewHolder>(R.layout.item_live_list, data) {
    override fun convert(holder: BaseViewHolder?, item: News) {
        holder?.run {
            Glide.with(mContext)
                    .load(item.cover_img_url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(Utils.defaultOptions)
                    .into(getView<ImageView>(R.id.iv_cover))
            // With no views the count layout is hidden whatever the status. Otherwise statuses 0,
            // 1 and 2 or 3 each get their own status text.
            if (item.browse_count > 0) {
                when (item.live_status) {
                    0 -> {
                        // The count layout appears only when encrypt_flag is 1; the text is still
                        // filled in, so it is ready whenever the flag allows it.
                        setVisible(R.id.browse_count_layout, item.encrypt_flag == 1)
                        setText(R.id.browse_live_status, R.string.news_live_list_status_notice)
                        // The hot-count string is a MessageFormat pattern whose first argument
                        // gets the count as formatted by formatCount.
                        setText(R.id.browse_live_count, MessageFormat.format(mContext.getString(R.string.news_live_list_count_hot), formatCount(item.browse_count)))
                    }
                    1 -> {
                        setVisible(R.id.browse_count_layout, item.encrypt_flag == 1)
                        setText(R.id.browse_live_status, R.string.news_live_list_status_now)
                        setText(R.id.browse_live_count, MessageFormat.format(mContext.getString(R.string.news_live_list_count_hot), formatCount(item.browse_count)))
                    }
                    2, 3 -> {
                        setVisible(R.id.browse_count_layout, item.encrypt_flag == 1)
                        setText(R.id.browse_live_status, R.string.news_live_list_status_review)
                        setText(R.id.browse_live_count, MessageFormat.format(mContext.getString(R.string.news_live_list_count_hot), formatCount(item.browse_count)))
                    }
                    else -> {
                        // Any live_status other than 0 to 3 hides the count even when views exist.
                        setVisible(R.id.browse_count_layout, false)
                    }
                }
            } else {
                setVisible(R.id.browse_count_layout, false)
            }

            // Holds at most one tag; an empty list means a plain title.
            val tags = mutableListOf<Tag>()
            when (item.live_status) {
                // Status 0 always gets this red tag, whatever the news_type.
                0 -> tags.add(Tag("预告", Color.parseColor("#E62F17"), Color.parseColor("#ffffff")))
                // Statuses 2 and 3 use a grey tag. Status 1 and any other value fall to the red
                // branch below. A news_type other than 5 or 17 adds no tag.
                2, 3 -> when {
                    item.news_type == 5 -> tags.add(Tag("直播", Color.parseColor("#C4C4C4"), Color.parseColor("#ffffff")))
                    item.news_type == 17 -> tags.add(Tag("图文", Color.parseColor("#C4C4C4"), Color.parseColor("#ffffff")))
                }
                else -> when {
                    item.news_type == 5 -> tags.add(Tag("直播", Color.parseColor("#E62F17"), Color.parseColor("#ffffff")))
                    item.news_type == 17 -> tags.add(Tag("图文", Color.parseColor("#E62F17"), Color.parseColor("#ffffff")))
                }
            }
            if (tags.isEmpty()) {
                setText(R.id.tv_tag_and_title, item.title)
            } else {
                // createTagsSpan combines the tags and the title into one styled text for the
                // single title view.
                val spannableString = createTagsSpan(mContext, tags, item.title)
                setText(R.id.tv_tag_and_title, spannableString)
            }
            // The secret-video icon is gone when encrypt_flag is 0 and visible for any other
            // value.
            setGone(R.id.iv_secret_video, item.encrypt_flag == 0)
            // indexOf scans the list with equals, so equal items share the index of the first
            // match. Index 0 gets a 10dp left padding, index 1 gets 10dp on the right, and so on
            // alternately.
            if (data.indexOf(item) % 2 == 0) {
                itemView.setPadding(dpToPx(10), 0, 0, 0)
            } else {
                itemView.setPadding(0, 0, dpToPx(10), 0)
            }
        }
    }
}
