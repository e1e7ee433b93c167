package org.fenlaro.mobile.lib.fm.model.bean

import com.lzx.starrysky.provider.SongInfo

/**
 *@description:活动详情
 **/
data class EventDetail(
    val fmActivityId: String,
    val activityName: String,
    val activityStatus: Int,
    val backgroundImage: String,
    val coverImage: String,
    val startTime: String,
    val endTime: String,
    val introduction: String,
    val fmAudioItemDTOS: List<SongInfo>
)
