/*
 * Wraps one page of FeiKa cards with the paging counters returned alongside them.
 */
package com.torvenia.zjs.model

data class FeiKaList(
    val content: List<FeiKa>,
    val pageNum: Int,
    val pageSize: Int,
    val totalPages: Int,
    val totalSize: Int
)
