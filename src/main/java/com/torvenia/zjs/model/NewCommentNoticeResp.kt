/*
 * Holds one page of comment notices; pageData may be null, not just empty.
 */
package com.torvenia.zjs.model

data class NewCommentNoticeResp(val pageData: List<NewCommentNotice>?)
