/*
 * Holds one channel entry and passes it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the five fields in the same order, so both must change
 * together.
 */
package com.torvenia.zjs.ugc.model.bean

import android.os.Parcel
import android.os.Parcelable

data class UgcChannelList(
    val count: Int?,
    val id: String,
    val name: String,
    val version: Int,
    val defaultFlag: Int = 0
) : Parcelable {
    /**
     * Reads values back in the order they were written; a null id or name fails the non-null
     * assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    fun isDefaultChannel(): Boolean {
        // Only a flag of exactly 1 marks the default channel, so the default value 0 does not.
        return defaultFlag == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(count)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(version)
        parcel.writeInt(defaultFlag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UgcChannelList> {
        override fun createFromParcel(parcel: Parcel): UgcChannelList {
            return UgcChannelList(parcel)
        }

        override fun newArray(size: Int): Array<UgcChannelList?> {
            return arrayOfNulls(size)
        }
    }
}
