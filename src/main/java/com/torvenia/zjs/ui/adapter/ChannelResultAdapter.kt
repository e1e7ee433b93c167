/*
 * Renders channel search results with a name, a description built from the channel type, and a
 * logo loaded with the shared launcher image options.
 */
package com.torvenia.zjs.ui.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.ChannelInfo
import com.torvenia.zjs.ui.view.RoundAngleImageView
import com.torvenia.zjs.utils.Utils

class ChannelResultAdapter(data: MutableList<ChannelInfo>)
    : BaseQuickAdapter<ChannelInfo, BaseViewHolder>(R.layout.item_search_result_channel,data) {

    override fun convert(helper: BaseViewHolder?, item: ChannelInfo) {
        helper?.run {
            setText(R.id.channel_name,item.name)
            setText(R.id.channel_desc,buildChannelDesc(item.name,item.channel_type))
            val channelIco = getView<RoundAngleImageView>(R.id.channel_ico)
            Glide.with(mContext).load(item.logo_url). apply(Utils.launcherOptions).into(channelIco)
        }
    }

    /**
     * Types 0 through 6 each pick a string resource, and any other type returns an empty
     * description. For type 2 and name X, the result is the type-2 text, then ——, then X and the
     * suffix string. A null name appears as the text null.
     */
    fun buildChannelDesc(name:String?,type:Int):String{
        val suffix = mContext.getString(R.string.search_channel_desc_suffix)
        val content = when (type){
            0 -> mContext.getString(R.string.search_channel_type_0)
            1 -> mContext.getString(R.string.search_channel_type_1)
            2 -> mContext.getString(R.string.search_channel_type_2)
            3 -> mContext.getString(R.string.search_channel_type_3)
            4 -> mContext.getString(R.string.search_channel_type_4)
            5 -> mContext.getString(R.string.search_channel_type_5)
            6 -> mContext.getString(R.string.search_channel_type_6)
            else -> return ""
        }
        return "$content——$name$suffix"
    }
}
