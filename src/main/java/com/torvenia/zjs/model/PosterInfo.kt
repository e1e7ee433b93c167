/*
 * Holds a poster template's background image, text-box geometry, word limit and font settings, and
 * makes it Parcelable so it can travel through an Android Parcel. writeToParcel writes all
 * thirteen properties in declaration order, and the Parcel constructor reads them back in that
 * same order. The two lists must change together.
 */
package com.torvenia.zjs.model

import android.os.Parcel
import android.os.Parcelable

data class PosterInfo (val id : String, val name : String,
                       val backgroundImg: String, val wordLimit: Int, val fontSize: Int, val fontColor: String,
                       val textboxStartX: Double = 0.0, val textboxStartY: Double = 0.0,
                       val textboxHeight: Double = 0.0, val textboxWidth: Double = 0.0, val thumbnail: String,
                       val backgroundImgHeight : Int = 0, val backgroundImgWidth : Int = 0): Parcelable {
    /**
     * Reads each field in the order writeToParcel writes it. A null string read back becomes an
     * empty string, because every String property here is non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt()) {
    }

    /**
     * This order defines the Parcel layout. Adding or reordering a field here without mirroring
     * the constructor shifts every later read onto the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(backgroundImg)
        parcel.writeInt(wordLimit)
        parcel.writeInt(fontSize)
        parcel.writeString(fontColor)
        parcel.writeDouble(textboxStartX)
        parcel.writeDouble(textboxStartY)
        parcel.writeDouble(textboxHeight)
        parcel.writeDouble(textboxWidth)
        parcel.writeString(thumbnail)
        parcel.writeInt(backgroundImgHeight)
        parcel.writeInt(backgroundImgWidth)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up a static field of that name to
     * rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PosterInfo> {
        override fun createFromParcel(parcel: Parcel): PosterInfo {
            return PosterInfo(parcel)
        }

        override fun newArray(size: Int): Array<PosterInfo?> {
            return arrayOfNulls(size)
        }
    }


}
