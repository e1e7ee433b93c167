package org.fenlaro.mobile.lib.fm.model.bean

/**
 * One event in the event list: its id opens the event's detail, its cover is shown.
 */
data class EventInfo(
    val fmActivityId: String = "",
    val coverImage: String = ""
)
