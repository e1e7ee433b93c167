package org.fenlaro.mobile.lib.fm.model.bean

/**
 * One page of events; hasNextPage says whether another page can be requested.
 */
data class EventList(
    val list: List<EventInfo>,
    val hasNextPage: Boolean
)
