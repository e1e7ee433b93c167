/*
 * Parcelable request carrying an audio id with nullable album and activity ids; @Parcelize
 * generates the parcel code from these constructor properties.
 */
package org.fenlaro.mobile.lib.fm.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TrackListReq(
    var mAudioId: String = "",//音频id
    var fmAlbumId: String?,//专辑id
    var activityId:String?
):Parcelable
