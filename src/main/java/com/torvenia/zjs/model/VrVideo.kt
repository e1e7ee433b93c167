/*
 * Video news item for Gson, adding video, tag, comment and ad fields to BaseNewsModel.
 */
package com.torvenia.zjs.model

import com.google.gson.annotations.SerializedName

/**
 * Property names match the JSON keys, except newsAd, which is read from news_adv_map; only
 * video_desc can be reassigned.
 */
data class VrVideo(
    val video_url: String,
    val video_cover_img_url: String,
    val video_duration: Long,
    val realname: String,
    var video_desc: String?,
    val published_at: String,
    val tag_list: List<Tag>?,
    val comment_map: CommentList?,
    val video_size: Long,
    val play_count: Int,
    val video_format: String,
    @SerializedName("news_adv_map")
    val newsAd: ShareAd?
) : BaseNewsModel()
