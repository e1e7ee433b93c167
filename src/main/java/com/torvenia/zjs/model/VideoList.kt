package com.torvenia.zjs.model

/**
 * 小视频列表实体
 */
data class VideoList(
        val content: List<VideoNews>?,
        val pageNum: Int,
        val pageSize: Int,
        val totalPages: Int,
        val totalSize: Int)
