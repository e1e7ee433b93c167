package com.torvenia.zjs.model

/**
 * 文件名： InteractiveVideoRecNews

 * 描述：视频中"推荐"的新闻对象
 */
data class InteractiveVideoRecNews(val insert_time_start: Long, val news_type: Int?,
                                   var rec_type: Int = 0, val id: Long?, val insert_time_end: Long,
                                   val title: String, val news_id: Long?, val link_address: String?,
                                   var removeDelay: Long?)
