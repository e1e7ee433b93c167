package com.torvenia.zjs.model

import com.google.gson.annotations.SerializedName

/**
 * 音频
 */
data class AudioNews(
    val audio_url: String,
    val audio_duration: Long,
    val audio_desc: String,
    val audio_cover_img_url: String?,
    val realname: String,
    val published_at: String,
    val tag_list: MutableList<Tag>?,
    val comment_map: CommentList?,
    @SerializedName("news_adv_map")
    val newsAd: ShareAd?
) : BaseNewsModel()
