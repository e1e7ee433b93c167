/*
 * Feeds a banner where each page is a group of background-music categories shown in its own
 * RecyclerView. A tap on a category reports it to onCategoryClickListener and stores its id in
 * selectedId. The whole banner is then rebound, so every page rebuilds its inner list and
 * highlights only the category whose id matches.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.utils.databinding.bindViewSelected
import com.tencent.qcloud.ugckit.R
import com.tencent.qcloud.ugckit.module.effect.bgm.viewmode.AudioCategory
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class BgmBannerAdapter( mDatas: List<List<AudioCategory>>) :
    BannerAdapter<List<AudioCategory>, BgmBannerAdapter.BannerViewHolder>(mDatas) {


    var onCategoryClickListener: TagClickListener? = null
    var selectedId = ""

    override fun onBindView(holder: BannerViewHolder, data: List<AudioCategory>, position: Int, size: Int) {
        // A fresh inner adapter is built on every bind, which is what lets notifyDataSetChanged
        // redraw the highlight.
        val adapter = BgmCateListAdapter(data)
        // Here position is the index within this page's list, not the banner page index.
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view, position ->
            val audioCategory = data[position]
            onCategoryClickListener?.onItemClick(audioCategory)
            selectedId = audioCategory.bgAudioTypeId
            // This rebinds every page, so a category highlighted on another page is cleared as
            // well.
            notifyDataSetChanged()
        }
        holder.tvRecyclerView.adapter = adapter
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = BannerUtils.getView(parent, R.layout.ugckit_bgm_banner_category)
        return BannerViewHolder(view)
    }

    /**
     * 定义自己的 ViewHolder
     */
    inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvRecyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    }

    interface TagClickListener {
        fun onItemClick(audioCategory: AudioCategory)
    }

    /**
     * It is an inner class so that convert can read the outer selectedId on each bind.
     */
    inner class BgmCateListAdapter( data: List<AudioCategory>) :
        BaseQuickAdapter<AudioCategory, BaseViewHolder>(R.layout.ugckit_item_bgm_category, data) {

        override fun convert(helper: BaseViewHolder, item: AudioCategory) {
            helper.setText(R.id.tv_category, item.bgAudioTypeName)
            bindViewSelected(helper.getView(R.id.tv_category), selectedId == item.bgAudioTypeId)
        }

    }


}
