/*
 * Holds one card item read through Gson, with the JSON key linkContentId mapped to newsId.
 * Counters and interaction flags are mutable so they can be refreshed in place, next to playback
 * state and picture size. The media kind is derived, not stored: audio when voiceUrl is non-empty,
 * video when videoParam yields a non-empty default URL.
 */
package com.torvenia.zjs.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class FeiKa(
    var browseCount: Int,
    var commentCount: Int,
    var commentFlag: Int,
    var favFlag: Int,
    var likeCount: Int,
    var likeFlag: Int,
    var opFav: Int,
    var opLike: Int,
    var shareFlag: Int,
    val cardNewsDigest: String,
    val cardNewsTitle: String,
    val displayFlag: Int,
    val imageUrl: String,
    @SerializedName("linkContentId")
    val newsId: String,
    val linkUrl: String,
    val newsDigest: String,
    val newsType: Int,
    val shareImg: String,
    val shareUrl: String,
    val videoParam: VideoParam?,
    val voiceUrl: String?,
    var isMute: Boolean = true,
    var currentPosition: Long = 0,
    var picHeight: Int = 0,
    var picWidth: Int = 0
) {
    fun isAudio(): Boolean {
        return !TextUtils.isEmpty(voiceUrl)
    }

    fun isVideo(): Boolean {
        return !TextUtils.isEmpty(getDefaultVideoUrl())
    }

    /**
     * Falls back to "" when videoParam is null or gives no URL, which makes isVideo false; the
     * audio and video checks are independent, so both can be true.
     */
    fun getDefaultVideoUrl() = videoParam?.getDefaultUrl() ?: ""
}
