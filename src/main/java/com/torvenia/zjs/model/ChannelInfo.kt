/*
 * Carries a channel's id, name, type and image URLs between Android components as a Parcelable.
 * The Parcel constructor must read values in the same order writeToParcel writes them.
 */
package com.torvenia.zjs.model

import android.os.Parcel
import android.os.Parcelable

data class ChannelInfo(
    val id: Long,
    val name: String,
    val channel_type:Int = 0,
    val logo_url:String?,
    val top_img_url:String?
) : Parcelable {
    /**
     * Reads long, string, int, string, string, matching the write order; a change on one side
     * alone shifts every later value.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString()!!,
        source.readInt(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeInt(channel_type)
        writeString(logo_url)
        writeString(top_img_url)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelInfo> = object : Parcelable.Creator<ChannelInfo> {
            override fun createFromParcel(source: Parcel): ChannelInfo = ChannelInfo(source)
            override fun newArray(size: Int): Array<ChannelInfo?> = arrayOfNulls(size)
        }
    }
}
