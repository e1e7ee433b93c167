package org.fenlaro.mobile.lib.fm.model.bean

/**
 * The old FM home (ningting/api/home): its banners, middle blocks and audio blocks. The app now
 * reads the home from ningting/api/home/detail instead.
 */
data class FmHome(
    val bannerList: List<Banner>?,
    val midList: List<HomeMid>?,
    val bottomList: List<HomeBottom>?
)
