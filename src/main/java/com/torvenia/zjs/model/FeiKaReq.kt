/*
 * Paged request: page number, page size and user identifier.
 */
package com.torvenia.zjs.model

data class FeiKaReq(
    val pageNum: Int,
    val pageSize: Int,
    val userId: String
)
