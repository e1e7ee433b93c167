/*
 * Carries a profile across Android Parcels: writeToParcel writes the fields in declaration order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.torvenia.zjs.model

import android.os.Parcel
import android.os.Parcelable

data class MpInfo(
    val mp_id: Long,
    val portrait_url: String,
    val name: String,
    val introduction: String,
    val browse_count: Int,
    val bg_image_url: String?,
    val mp_desc: String?,
    var mp_concern_count: Int,
    var is_concern: Int,
    var is_show_person: Int?
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly; a null read for the three non-null strings
     * becomes an empty string.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(mp_id)
        writeString(portrait_url)
        writeString(name)
        writeString(introduction)
        writeInt(browse_count)
        writeString(bg_image_url)
        writeString(mp_desc)
        writeInt(mp_concern_count)
        writeInt(is_concern)
        // writeValue records a type tag, so a null is_show_person survives the round trip.
        writeValue(is_show_person)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MpInfo> = object : Parcelable.Creator<MpInfo> {
            override fun createFromParcel(source: Parcel): MpInfo = MpInfo(source)
            override fun newArray(size: Int): Array<MpInfo?> = arrayOfNulls(size)
        }
    }
}
