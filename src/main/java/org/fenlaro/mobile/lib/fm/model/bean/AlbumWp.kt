/*
 * Parcelable album detail holding name, author, images, intro text, counts, its SongInfo tracks
 * and flags, all defaulted so an empty instance can be built.
 */
package org.fenlaro.mobile.lib.fm.model.bean

import android.os.Parcelable

import com.lzx.starrysky.provider.SongInfo

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AlbumWp(
    val albumName: String = "",
                                val author: String = "",
                                val backgroundImage: String = "",
                                val coverImage: String = "",
                                val fmAlbumId: Long = 0,
                                val audioCount: Int = 0,
                                val fmAudioItemDTOS: List<SongInfo>? = null,
                                val introduction: String = "",
                                val summary: String = "",
                                val shareUrl: String? = "",
                                val latestAudioPublishTime: String? = "",
                                val albumUpdateFlag: Int? = 0,
                                val bannedFlag: Int = 0) : Parcelable
