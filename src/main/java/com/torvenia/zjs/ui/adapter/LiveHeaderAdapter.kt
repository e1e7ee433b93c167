/*
 * Multi-type header adapter for the live page with two row kinds: a card banner of carousel slides
 * and a horizontal strip for one live album. convert picks the renderer from the row's view type,
 * and each renderer quietly does nothing when its part of LiveNewTopItem is null. Clicks are not
 * handled here but forwarded: a banner tap goes to carouselClickListener with its Carousel, an
 * album entry tap goes to newsClickListener with its News, and the "more" title goes to the base
 * adapter's child click listener.
 */
package com.torvenia.zjs.ui.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.banner.listener.OnBannerListener
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.Carousel
import com.torvenia.zjs.model.LiveNewTopItem
import com.torvenia.zjs.model.News
import com.torvenia.zjs.ui.view.CardBannerView
import com.torvenia.zjs.ui.view.CustomTransformer
import com.torvenia.zjs.utils.GlideImageLoader

class LiveHeaderAdapter(data: List<LiveNewTopItem>) : BaseMultiItemQuickAdapter<LiveNewTopItem, BaseViewHolder>(data) {

    /**
     * Read when a click happens, not when the row is bound, so it can be set or replaced after the
     * rows exist.
     */
    var carouselClickListener: ((Carousel) -> Unit)? = null
    var newsClickListener: ((News) -> Unit)? = null

    /**
     * Each view type maps to its own layout. A LiveNewTopItem reporting any other type has no
     * layout registered here.
     */
    init {
        addItemType(LiveNewTopItem.BANNER_TYPE, R.layout.layout_live_top_banner)
        addItemType(LiveNewTopItem.ALBUM_TYPE, R.layout.layout_live_top_column)
    }

    override fun convert(holder: BaseViewHolder, item: LiveNewTopItem) {
        when (holder.itemViewType) {
            LiveNewTopItem.BANNER_TYPE -> {
                renderBanner(holder, item)
            }
            LiveNewTopItem.ALBUM_TYPE -> {
                renderAlbum(holder, item)
            }
        }
    }

    fun renderAlbum(holder: BaseViewHolder, item: LiveNewTopItem) {
        item.liveAlbum?.let {
            holder.setText(R.id.title, it.liveAlbumName)
            // The view id comes from a different package's R class than the rest of this adapter,
            // so that layout must define it under that package.
            val reV = holder.getView<RecyclerView>(org.quaterel.cfda.R.id.recyclerview)
            reV.layoutManager = LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false)
            // A new layout manager and inner adapter are built on every bind, so a recycled row
            // never shows the previous album's entries.
            val liveTopColumnAdapter = LiveTopColumnAdapter(mContext, it.newsLiveList)
            liveTopColumnAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // position indexes straight into newsLiveList, the same list the inner adapter
                    // shows.
                    newsClickListener?.invoke(it.newsLiveList[position])
                }
            }
            reV.adapter = liveTopColumnAdapter
            // Sends taps on the "more" title to the outer adapter's item child click listener.
            holder.addOnClickListener(R.id.more_title)
        }
    }

    fun renderBanner(holder: BaseViewHolder, item: LiveNewTopItem) {
        item.slideList?.let {
            // Returns early on an empty list, so the banner keeps whatever it showed before.
            if (it.isEmpty()) {
                return
            }
            val views = holder.getView<CardBannerView>(R.id.banner2)
            val title = ArrayList<String>()
            val imgs = ArrayList<String>()
            // Builds two parallel lists with one entry per slide; null fields become empty strings
            // so index i still lines up with slide i.
            for (i in 0 until it.size) {
                //轮播图和图片标题
                imgs.add(it[i].image_url ?: "")
                title.add(it[i].image_desc ?: "")

            }
            views.setImages(imgs)
                    .setBannerTitles(title)
                    .setBannerStyle(0)
                    .setOffscreenPageLimit(16)
                    .setPageTransformer(false, CustomTransformer())
                    .setImageLoader(GlideImageLoader())
                    .setOnBannerListener(object : OnBannerListener {
                        override fun OnBannerClick(poistion: Int) {
                            // The banner position indexes the same slide list that built the
                            // images, so position 2 yields the third Carousel.
                            val carousel = it[poistion]
                            carouselClickListener?.invoke(carousel)
                        }

                    }).start()
        }
    }

    interface OnItemClickListener
}
