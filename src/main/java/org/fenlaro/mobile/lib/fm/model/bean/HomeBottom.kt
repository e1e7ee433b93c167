/*
 * Home-page block holding an id, a name and its SongInfo audio list.
 */
package org.fenlaro.mobile.lib.fm.model.bean

import com.lzx.starrysky.provider.SongInfo

data class HomeBottom(
    val blockId: String,
    val blockName: String,
    val audioDTOS: List<SongInfo>
)
