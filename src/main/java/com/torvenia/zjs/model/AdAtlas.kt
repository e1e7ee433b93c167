/*
 * Immutable ad record made Parcelable so it can travel in Intents and Bundles.
 */
package com.torvenia.zjs.model

import android.os.Parcel
import android.os.Parcelable

data class AdAtlas(
    val adCoverResources: String?,//封面
    val adId: String?,//广告ID
    val adName: String?,//广告标题
    val adStyle: Int,
    val channel: String?,
    val linkUrl: String?//链接
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them (three strings, an int, two
     * strings). Reordering one side without the other assigns values to the wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(adCoverResources)
        writeString(adId)
        writeString(adName)
        writeInt(adStyle)
        writeString(channel)
        writeString(linkUrl)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdAtlas> = object : Parcelable.Creator<AdAtlas> {
            override fun createFromParcel(source: Parcel): AdAtlas = AdAtlas(source)
            override fun newArray(size: Int): Array<AdAtlas?> = arrayOfNulls(size)
        }
    }
}
