/*
 * Holds a route's video URL, size, duration and four suffixed variant URLs, all nullable.
 */
package com.torvenia.zjs.model

data class LiveVideoData(
    var route_name: String?,
    var video_url: String?,
    val video_size: Long?,
    val video_duration: Long?,
    val video_url_128k: String?,
    val video_url_2m: String?,
    val video_url_5m: String?,
    val video_url_8m: String?
) : BaseNewsModel()
