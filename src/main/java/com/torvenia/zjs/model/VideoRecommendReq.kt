package com.torvenia.zjs.model

/**
 * Description: 相关视频列表请求
 *
 **/
data class VideoRecommendReq(
    val videoNewsId: String,
    val num: Int
)
