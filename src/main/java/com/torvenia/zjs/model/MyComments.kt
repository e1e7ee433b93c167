/*
 * Holds one page of replies and a page count, either of which may be null.
 */
package com.torvenia.zjs.model

data class MyComments(
    val allPageNum: Int?,
    val pageData: List<MyCommentsReply>?
)
