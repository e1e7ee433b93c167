/*
 * Holds an album's details and its SongInfo track list, and can be passed between Android
 * components as a Parcelable.
 */
package org.fenlaro.mobile.lib.fm.model.bean

import android.annotation.SuppressLint
import android.os.Parcelable

import com.lzx.starrysky.provider.SongInfo

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class Album(
        val albumName: String,
        val author: String,
        val backgroundImage: String,
        val coverImage: String,
        val fmAlbumId: Long,
        val audioCount: Int,
        val fmAudioVoList: List<SongInfo>?,
        val introduction: String,
        val summary: String,
        val shareUrl: String? = "",
        val albumUpdateFlag: Int? = 0
) : Parcelable
