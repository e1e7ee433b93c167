package com.torvenia.zjs.ugc.model.bean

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
    val videoUrl: String? = null
)
