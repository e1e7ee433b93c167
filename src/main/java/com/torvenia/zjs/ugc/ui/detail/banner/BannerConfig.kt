package com.torvenia.zjs.ugc.ui.detail.banner

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Read once by ViewPager2Banner.config, which skips null fields.
 */
class BannerConfig {
    /**
     * Applied with the banner's setOrientation.
     */
    var orientation: Int = ViewPager2.ORIENTATION_HORIZONTAL
    /**
     * Applied with the banner's setPageTransformer.
     */
    var pageTransformer: ViewPager2.PageTransformer? = null
    /**
     * Call [ViewPager2.setAdapter].
     */
    var adapter: RecyclerView.Adapter<*>? = null
    /**
     * Added rather than replaced on each config call.
     */
    var itemDecoration: RecyclerView.ItemDecoration? = null
}
