package org.fenlaro.mobile.lib.fm.model.bean

/**
 * One banner picture: its title and image, and where a tap goes. The reader's top banners come from
 * the server in this shape (contentType 1 album, 2 event, 3 track, 4 web link); the home banners are
 * made from a Slide, whose redirect type, URL and module id land in contentType, url and contentId.
 */
data class BannerItem(
    val title: String = "",
    val imageUrl: String = "",
    val contentType: Int = 0,
    val url: String = "",
    val contentId: String = ""
)
