/*
 * Carries one album's name, ids, images and a track list that may be null.
 */
package org.fenlaro.mobile.lib.fm.model.bean

import com.lzx.starrysky.provider.SongInfo

data class AlbumList(
    val albumName: String,
    val audioList: List<SongInfo>?,
    val contentType: Int,
    val coverImage: String,
    val fmAlbumId: String,
    val imageUrl: String
)
