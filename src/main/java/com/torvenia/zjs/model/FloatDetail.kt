package com.torvenia.zjs.model

/**
 * describe: 首页浮标
 */
data class FloatDetail(
    val animationType: Int,
    val imageUrl: String?,
    val linkContentId: Long?,
    var linkContentType: Int,
    val newsType: Int,
    val linkUrl: String?
)
