/*
 * Wraps a page of CommentNotice items as pageData, which may be null.
 */
package com.torvenia.zjs.model

data class CommentAndLike(val pageData: List<CommentNotice>?)
