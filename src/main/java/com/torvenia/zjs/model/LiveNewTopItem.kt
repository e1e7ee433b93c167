/*
 * Flattens LiveHomeTop into rows for a multi-type adapter: at most one banner row holding all
 * slides comes first, then one row per album.
 */
package com.torvenia.zjs.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * itemType is type, so the adapter picks the row layout from it.
 */
data class LiveNewTopItem(val liveAlbum: LiveAlbum?, val slideList: List<Carousel>?, val type: Int) : MultiItemEntity {
    companion object {
        val BANNER_TYPE = 0
        var ALBUM_TYPE = 1

        /**
         * Null and empty lists both add no rows; for example, 3 slides and 2 albums give [banner,
         * album, album], and no albums give just [banner].
         */
        fun makeItems(liveHomeTop: LiveHomeTop): ArrayList<LiveNewTopItem> {
            val list: ArrayList<LiveNewTopItem> = ArrayList()

            if (liveHomeTop.slideList != null && !liveHomeTop.slideList.isEmpty()) {
                list.add(LiveNewTopItem(null, liveHomeTop.slideList, BANNER_TYPE))
            }

            if (liveHomeTop.liveAlbumList != null && !liveHomeTop.liveAlbumList.isEmpty()) {
                for (album in liveHomeTop.liveAlbumList) {
                    list.add(LiveNewTopItem(album, null, ALBUM_TYPE))
                }
            }
            return list
        }
    }

    override val itemType: Int
        get() = type
}
