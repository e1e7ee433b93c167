/*
 * One page of FeedComment records with its paging counters.
 */
package com.torvenia.zjs.ugc.model.bean

data class FeedCommentResp(
    val current: Int,
    val pages: Int,
    val records: List<FeedComment>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
