/*
 * One page of SongInfo tracks, with hasNextPage telling whether more pages follow.
 */
package org.fenlaro.mobile.lib.fm.model.bean

import com.lzx.starrysky.provider.SongInfo

data class AudioList(
    val list: List<SongInfo>,
    val hasNextPage: Boolean
)
