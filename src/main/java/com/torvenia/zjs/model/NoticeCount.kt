/*
 * Pairs a notice type code with its unread count.
 */
package com.torvenia.zjs.model

data class NoticeCount(val noticeType : Int,
                       val unReadCount :Int)
