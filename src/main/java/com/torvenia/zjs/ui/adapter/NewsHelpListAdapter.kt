/*
 * Binds one tip-off or help news record into a list row. convert reads the type, mobile and name
 * from whichever subclass the item is, then sets the status text and colour, the title and the
 * content. It shows or hides the mobile, contact and reason rows depending on whether their values
 * are blank, and loads the item's images into the album view. The lambdas below are evaluated
 * again on each call rather than cached.
 */
package com.torvenia.zjs.ui.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.extentions.Otherwise
import com.torvenia.common.extentions.WithData
import com.torvenia.zjs.R
import com.torvenia.zjs.model.NewsAroundResp
import com.torvenia.zjs.model.NewsBaoliaoResp
import com.torvenia.zjs.model.NewsHelpResp
import com.torvenia.zjs.ui.view.albumview.AlbumShowView
import com.torvenia.zjs.ui.view.albumview.ImageData

/**
 * 新闻急求帮助适配器
 */
class NewsHelpListAdapter(data: List<NewsAroundResp>) :
    BaseQuickAdapter<NewsAroundResp, BaseViewHolder>(R.layout.layout_news_help_list_item, data) {
    override fun convert(helper: BaseViewHolder, item: NewsAroundResp) {
        // Any NewsAroundResp that is neither subclass gets type 0, which leads to an empty status,
        // green text and the bare reason.
        val type = {
            when (item) {
                is NewsBaoliaoResp -> item.informants_type
                is NewsHelpResp -> item.help_type
                else -> 0
            }
        }
        // Only types 1 to 3 have a status label; every other type leaves the status text empty.
        val status = {
            when (type()) {
                1 -> mContext.getString(R.string.news_around_status_1)
                2 -> mContext.getString(R.string.news_around_status_2)
                3 -> mContext.getString(R.string.news_around_status_3)
                else -> ""
            }
        }
        // The default colour matches type 2, so an unknown type is green even though its status
        // text is blank.
        val statusTextColor = {
            when (type()) {
                1 -> Color.parseColor("#EA9C13")
                2 -> Color.parseColor("#6CC21D")
                3 -> Color.parseColor("#FF3B30")
                else -> Color.parseColor("#6CC21D")
            }
        }
        val mobile = {
            when (item) {
                is NewsBaoliaoResp -> item.informants_mobile
                is NewsHelpResp -> item.help_mobile
                else -> ""
            }
        }
        val name = {
            when (item) {
                is NewsBaoliaoResp -> item.informants_name
                is NewsHelpResp -> item.help_name
                else -> ""
            }
        }
        helper.run {
            setText(R.id.tv_help_status, status())
            setTextColor(R.id.tv_help_status, statusTextColor())
            setText(R.id.tv_help_title, item.title)
            setText(R.id.tv_help_content, item.content)
            // Empty values hide the row; otherwise it is shown with its label
            val mobileResult = if (mobile().isNullOrBlank()) {
                // setGone with false hides the row as a side effect while the WithData is built,
                // so the WithData branch later has nothing left to do.
                WithData(setGone(R.id.tv_help_mobile, false))
            } else {
                Otherwise
            }
            when (mobileResult) {
                is Otherwise -> {
                    // The row is made visible again before it is filled, because a recycled row
                    // may have been hidden for an earlier item.
                    setGone(R.id.tv_help_mobile, true)
                    // Label and value are joined with no separator, so the string resource must
                    // supply any spacing.
                    setText(R.id.tv_help_mobile, "${mContext.getString(R.string.form_mobile)}${mobile()}")
                }
                is WithData<*> -> Unit
            }
            val nameResult = if (name().isNullOrBlank()) {
                WithData(setGone(R.id.tv_help_name, false))
            } else {
                Otherwise
            }
            when (nameResult) {
                is Otherwise -> {
                    setGone(R.id.tv_help_name, true)
                    setText(R.id.tv_help_name, "${mContext.getString(R.string.form_contact_man)}${name()}")
                }
                is WithData<*> -> Unit
            }
            val reasonResult = if (item.adopt_reason.isNullOrBlank()) {
                WithData(setGone(R.id.tv_help_reason, false))
            } else {
                Otherwise
            }
            when (reasonResult) {
                is Otherwise -> {
                    setGone(R.id.tv_help_reason, true)
                    // Types 2 and 3 put their own label before the reason; type 1 and unknown
                    // types show the reason text alone.
                    when (type()) {
                        2 -> setText(
                            R.id.tv_help_reason,
                            "${mContext.getString(R.string.news_around_reason_2)}${item.adopt_reason}"
                        )
                        3 -> setText(
                            R.id.tv_help_reason,
                            "${mContext.getString(R.string.news_around_reason_3)}${item.adopt_reason}"
                        )
                        else -> setText(R.id.tv_help_reason, item.adopt_reason)
                    }
                }
                is WithData<*> -> Unit
            }
            with(getView<AlbumShowView>(R.id.rv_help_item)) {
                val tempList = ArrayList<ImageData>()
                // A null image_list leaves tempList empty, so images from a recycled row are
                // cleared rather than kept.
                item.image_list?.iterator()?.forEach {
                    tempList.add(ImageData(it.image_url!!.trim()))
                }
                setImageData(tempList)
                // Refreshes the album's own adapter, if it has one, so the new image list is
                // drawn.
                adapter?.notifyDataSetChanged()
            }
        }
    }
}
