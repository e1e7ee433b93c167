// Stand-in for StarrySky (com.lzx.starrysky) in the fork the app was built on, not served by the registry: one song
// (an FM audio as the server sends it). duration is in seconds; source holds the percentage played.
package com.lzx.starrysky.provider

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SongInfo(
    var songId: String = "",
    var songUrl: String = "",
    var songName: String = "",
    var songCover: String = "",
    var artist: String = "",
    var duration: Long = 0,
    var fmAlbumId: String = "",
    var audioUpdateFlag: Int = 0,
    var source: Int = 0,
    var publishedAt: String = "",
    var backgroundImage: String = "",
    var bannedFlag: Int = 0
) : Parcelable
