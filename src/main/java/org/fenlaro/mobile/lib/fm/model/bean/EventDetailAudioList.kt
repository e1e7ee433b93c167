package org.fenlaro.mobile.lib.fm.model.bean

import com.lzx.starrysky.provider.SongInfo

/**
 * One page of an event's audios; list may be null when the event has none.
 */
data class EventDetailAudioList(
    val list: List<SongInfo>?,
    val hasNextPage: Boolean
)
