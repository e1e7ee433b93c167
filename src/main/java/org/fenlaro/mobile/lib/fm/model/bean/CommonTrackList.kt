package org.fenlaro.mobile.lib.fm.model.bean

import com.lzx.starrysky.provider.SongInfo

/**
 * The tracks a screen plays from. cloneTracks replaces them with a copy of the given list; null
 * empties them.
 */
open class CommonTrackList {
    var tracks: MutableList<SongInfo> = ArrayList()

    fun cloneTracks(list: List<SongInfo>?) {
        tracks = ArrayList(list ?: emptyList())
    }

    companion object {
        fun newInstance() = CommonTrackList()
    }
}
