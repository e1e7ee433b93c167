package com.torvenia.zjs.ugc.model.bean

import com.torvenia.zjs.utils.NewsUtils

/**
 * Only the media fields default to null; labelIdList, latitude, longitude and place must be
 * passed.
 */
data class SaveDynamicReq(
    val channelId: String,
    val content: String,
    val imageUrls: List<String>? = null,
    val labelIdList: List<String>?,
    val latitude: String?,
    val longitude: String?,
    val place: String?,
    val userId: String,
    val thumbnailUrl: String? = null,
    val type: Int,
    val videoUrl: String? = null,
    val classType: Int? = null
) {
    /**
     * The publish screen's form: its pictures, or its video and cover; topics; place; the
     * publisher's class type; resType 1 pictures, 2 video. The publisher is the logged-in user.
     */
    constructor(
        channelId: String, content: String, pics: List<String>? = null, labels: List<String>?,
        longitude: String?, latitude: String?, location: String?, classType: Int, resType: Int,
        video: String? = null, videoCover: String? = null
    ) : this(channelId, content, pics, labels, latitude, longitude, location,
        NewsUtils.getUserId(), videoCover, resType, video, classType)
}
