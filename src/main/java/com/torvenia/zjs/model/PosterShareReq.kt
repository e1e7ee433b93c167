/*
 * Holds a poster share: poster, news item, shared image URL, text and user.
 */
package com.torvenia.zjs.model

data class PosterShareReq(
    val posterId: String,
    val newsId: String,
    val sharedPosterUrl: String,
    val sharedText: String,
    val userId: String
)
