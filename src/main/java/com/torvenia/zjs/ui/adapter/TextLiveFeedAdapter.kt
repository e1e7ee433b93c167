/*
 * Binds a text-live feed: each entry shows a role-styled name and avatar, the content text and
 * time, and a nested vertical list of its pictures. Three helpers share one rule to pick the
 * colour, name template and avatar: role 1 is the host and every other value is a guest. Each bind
 * builds a fresh inner image adapter. That adapter sizes a ratio image view from the picture's
 * width and height, then loads a resized copy with Glide.
 */
package com.torvenia.zjs.ui.adapter

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.component.view.RatioImageView
import com.torvenia.common.extentions.Otherwise
import com.torvenia.common.extentions.WithData
import com.torvenia.common.utils.dpToPx
import com.torvenia.zjs.R
import com.torvenia.zjs.model.TextLiveItem
import java.text.MessageFormat

class TextLiveFeedAdapter(data: List<TextLiveItem>) : BaseQuickAdapter<TextLiveItem, BaseViewHolder>(R.layout.item_news_text_live, data) {

    /**
     * Swaps the backing list only; nothing here notifies the view, so the caller must trigger a
     * refresh.
     */
    fun setData(newData: List<TextLiveItem>) {
        this@TextLiveFeedAdapter.mData = newData
    }

    private fun getTextColor(item: TextLiveItem): Int {
        val colorRes: Int
        when (item.role) {
            1 -> colorRes = R.color.zjs_green
            else -> colorRes = R.color.text_live_role_guest
        }
        return ContextCompat.getColor(mContext, colorRes)
    }

    private fun getName(item: TextLiveItem): String {
        when (item.role) {
            // The role string is used as a MessageFormat pattern, with the nickname passed as its
            // only argument.
            1 -> return MessageFormat.format(mContext.getString(R.string.text_live_role_host), item.nickname)
            else -> return MessageFormat.format(mContext.getString(R.string.text_live_role_guest), item.nickname)
        }
    }

    private fun getAvatar(item: TextLiveItem): Drawable? {
        val drawableRes: Int
        when (item.role) {
            1 -> drawableRes = R.drawable.ic_zjs_mp_circle
            else -> drawableRes = R.drawable.ic_user_header_default_grey
        }
        return ContextCompat.getDrawable(mContext, drawableRes)
    }

    /**
     * A null holder means nothing is bound. The image list gets a new layout manager and adapter
     * on every bind, so a recycled row shows only the current entry's pictures.
     */
    override fun convert(helper: BaseViewHolder?, item: TextLiveItem) {
        helper?.apply {
            setTextColor(R.id.tv_name, getTextColor(item))
            setText(R.id.tv_name, getName(item))
            setImageDrawable(R.id.iv_user, getAvatar(item))
            setText(R.id.tv_content, item.fragment_content)
            setText(R.id.tv_time, item.created_at)

            val rv = getView<RecyclerView>(R.id.rv_images)
            rv.layoutManager = LinearLayoutManager(mContext)
            rv.adapter = ImageAdapter(item.fragment_pic)
        }
    }

    /**
     * Accepts a null list, since fragment_pic may be absent; entries whose imgUrl is null or empty
     * are left unbound.
     */
    class ImageAdapter(list: List<TextLiveItem.PicInfo>?) : BaseQuickAdapter<TextLiveItem.PicInfo, BaseViewHolder>(R.layout.item_news_text_live_fragment_image, list) {

        override fun convert(helper: BaseViewHolder, info: TextLiveItem.PicInfo?) {
            if (info != null) {
                val imgUrl = info.imgUrl
                if (imgUrl != null) {
                    if (imgUrl.isNotEmpty()) {
                        val iv = helper.getView<RatioImageView>(R.id.iv_image)
                        // The ratio is width over height, e.g. 600 by 400 gives 1.5. If either
                        // value is 0, the ratio is left as it was, which avoids dividing by zero.
                        if (info.height != 0 && info.width != 0) {
                            iv.ratio = info.width.toFloat() / info.height
                        }
                        // The query asks the image service for a width of 300dp in pixels.
                        Glide.with(mContext)
                                .load(info.imgUrl + "?imageView2/2/w/${mContext.dpToPx(300)}")
                                .run {
                                    if (iv.ratio > 0) {//尺寸已知时设置占位色
                                        apply(RequestOptions().placeholder(R.color.divide_line))
                                    } else {
                                        this
                                    }
                                }
                                .into(iv)
                        WithData(Unit)
                    } else {
                        Otherwise
                    }
                }
            }
        }
    }
}
