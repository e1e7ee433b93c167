/*
 * Pairs a page count kept as text with an optional MpSimpleInfo list.
 */
package com.torvenia.zjs.model

data class MpList(
    val allPageNum: String,
    val pageData: List<MpSimpleInfo>?
)
