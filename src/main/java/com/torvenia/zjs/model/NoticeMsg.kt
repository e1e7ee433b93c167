package com.torvenia.zjs.model

/**
 *消息
 */
data class NoticeMsg(val content : String?,val id : String?,val title: String, val type : Int)
