/*
 * One block of the FM home feed as a multi-type list entry: itemType turns styleCode into a
 * view-type constant, and getBannerData converts slideList into BannerItem objects for a carousel.
 */
package org.fenlaro.mobile.lib.fm.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class FmHomeItem(
    val albumCount: Int = 0,
    val audioCount: Int = 0,
    val keywordImageUrl: String = "",
    val keywordTitle: String = "",
    val keywordType: Int = 0,
    val layoutId: String = "",
    val slideList: List<Slide>? = null,
    val styleCode: String = ""
) : MultiItemEntity {
    companion object {
        val BANNER_STYLE = 2 //轮播图
        val JINGXUAN_STYLE = 3
        val TEXT_STYLE = 4
        val ALBUM_STYLE = 5
        val LIST_STYLE = 6
        /**
         * Any styleCode not matched in itemType maps here, including the default empty string.
         */
        val NONE_STYLE = -1

    }
    fun getBannerData():List<BannerItem>{
        val bannerItems = arrayListOf<BannerItem>()
        slideList?.forEach {
            // A null redirectUrl or redirectModuleId becomes an empty string, and a null slideList
            // gives an empty list.
            bannerItems.add(BannerItem(it.content,it.imageUrl,it.redirectType,it.redirectUrl?:"",it.redirectModuleId?:""))
        }
        return bannerItems
    }
    override val itemType: Int // maps the server style code to the adapter view type
        get() = when (styleCode) {
            "YSPB00002" -> BANNER_STYLE
            "YSPB00003" -> JINGXUAN_STYLE
            "YSPB00004" -> TEXT_STYLE
            "YSPB00005" -> ALBUM_STYLE
            "YSPB00006" -> LIST_STYLE
            else -> NONE_STYLE
        }
}
