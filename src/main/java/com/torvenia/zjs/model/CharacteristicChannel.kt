/*
 * Holds one channel record and makes it Parcelable so it can be passed in Android Intents or
 * Bundles. writeToParcel writes the seven fields in a fixed order, the Parcel constructor reads
 * them back in that same order, and CREATOR calls that constructor when the object is rebuilt.
 */
package com.torvenia.zjs.model

import android.os.Parcel
import android.os.Parcelable

//地市号频道信息
data class CharacteristicChannel(
    val channel_id: String,
    val logo_url: String? = "",
    val channel_name: String,
    val top_img_url: String?,
    val description: String? = "",
    val type: Int = 0,
    val click_url: String? = ""
) : Parcelable {
    /**
     * A null channel_id or channel_name read back becomes an empty string because those properties
     * are non-null, while the other strings stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    /**
     * The write order must match the constructor's read order; type is the only Int field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channel_id)
        parcel.writeString(logo_url)
        parcel.writeString(channel_name)
        parcel.writeString(top_img_url)
        parcel.writeString(description)
        parcel.writeInt(type)
        parcel.writeString(click_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CharacteristicChannel> {
        override fun createFromParcel(parcel: Parcel): CharacteristicChannel {
            return CharacteristicChannel(parcel)
        }

        override fun newArray(size: Int): Array<CharacteristicChannel?> {
            return arrayOfNulls(size)
        }
    }

}
