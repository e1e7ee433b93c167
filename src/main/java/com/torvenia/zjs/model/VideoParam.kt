/*
 * Holds four nullable video URL strings, one per variant named.
 */
package com.torvenia.zjs.model

data class VideoParam(
    val videoUrl: String?,
    val videoUrl128k: String?,
    val videoUrl2m: String?,
    val videoUrl5m: String?
)
