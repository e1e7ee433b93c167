/*
 * Holds one address record that Gson fills from JSON (mapping is_default onto isDefault) and that
 * Android passes between components as a Parcelable. Parcel reading and writing must stay in the
 * same field order, and CREATOR hands the Parcel constructor to the framework.
 */
package com.torvenia.zjs.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AddressInfo(
    var id: Long,
    var user_name: String,
    var user_mobile: String,
    var user_area: String,
    var user_addr: String,
    var hide_mobile: String,
    @SerializedName("is_default")
    var isDefault: Int?
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; the !! throws if a null string
     * was written.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        dest.writeLong(id)
        dest.writeString(user_name)
        dest.writeString(user_mobile)
        dest.writeString(user_area)
        dest.writeString(user_addr)
        dest.writeString(hide_mobile)
        // writeValue keeps a null isDefault as null after the round trip.
        dest.writeValue(isDefault)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressInfo> = object : Parcelable.Creator<AddressInfo> {
            override fun createFromParcel(source: Parcel): AddressInfo = AddressInfo(source)
            override fun newArray(size: Int): Array<AddressInfo?> = arrayOfNulls(size)
        }
    }
}
