/*
 * Asks for one feed page by channel, user, page number and size.
 */
package com.torvenia.zjs.ugc.model.bean

data class FeedPageReq(
    val channelId: String,
    val current: Int,
    val size: Int,
    val userId: String
)
