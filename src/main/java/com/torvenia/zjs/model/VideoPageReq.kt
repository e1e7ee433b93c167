package com.torvenia.zjs.model

/**
 * Description: 相关视频pagelist请求
 *
 **/
data class VideoPageReq(
    val videoNewsId: String,
    val pageNum: Int,
    val pageSize: Int
)
