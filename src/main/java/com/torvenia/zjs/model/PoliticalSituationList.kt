package com.torvenia.zjs.model

/**
 * 政情快讯-首页返回列表
 */
data class  PoliticalSituationList(
        val politicalSituationColumnId: String,
        val backgroundUrl: String,
        val leaderVoList: List<LeaderVoList>?,
        val shareUrl: String,
        val shareFlag: Int,
        val title: String,
        val summary: String,
        val shareThumbnailsUrl: String
)
