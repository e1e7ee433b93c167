/*
 * Holds one page of feed records with paging counters; records may be null.
 */
package com.torvenia.zjs.ugc.model.bean

import com.torvenia.zjs.ugc.model.data.entity.Feed

data class FeedList(
    val current: Int,
    val pages: Int,
    val records: List<Feed>?,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
