/*
 * Holds one activity's details and its SongInfo track list; every field has a default, so it can
 * be built with no arguments.
 */
package org.fenlaro.mobile.lib.fm.model.bean

import com.lzx.starrysky.provider.SongInfo

/**
 * Only fmAudioItemDTOS is nullable, so readers must handle a missing track list.
 */
data class ActivityDetailWp(


        val activityName: String = "",
        // 活动状态
        val activityStatus: Int = 0,

        val backgroundImage: String = "",

        val coverImage: String = "",
        // 活动结束时间
        val endTime: String = "",

        val fmActivityId: String = "",

        val fmAudioItemDTOS: List<SongInfo>? = null,

        val introduction: String = "",
        // 是否禁止参与活动
        val bannedFlag: Int = 0,
        // 活动开始时间
        val startTime: String = ""

)
