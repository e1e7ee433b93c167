/*
 * Builds a BannerConfig through the lambda, then copies its orientation and any non-null adapter,
 * page transformer and item decoration onto the banner.
 */
package com.torvenia.zjs.ugc.ui.detail.banner

fun ViewPager2Banner.config(config: BannerConfig.() -> Unit) {
    val bannerConfig = BannerConfig()
    config.invoke(bannerConfig)
    orientation = bannerConfig.orientation
    bannerConfig.adapter?.let {
        getViewPager2().adapter = it
    }
    bannerConfig.pageTransformer?.let {
        setPageTransformer(it)
    }
    bannerConfig.itemDecoration?.let {
        addItemDecoration(it)
    }
}
