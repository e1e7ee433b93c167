package com.torvenia.zjs.model

/**
 * 政情快讯-第二层返回
 */
data class PoliticalSituationNews(
        val newsId: String,
        val newsType: Int,
        val title: String
)
