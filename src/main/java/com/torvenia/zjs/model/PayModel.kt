/*
 * Holds five payment strings and lets Android pass them between components by writing them into a
 * Parcel and rebuilding them through CREATOR.
 */
package com.torvenia.zjs.model

import android.os.Parcel
import android.os.Parcelable

data class PayModel(val tradeNo:String,val subject:String,val totalAmount:String,val body:String,val timeoutExpress:String):Parcelable
{
    // Reads the fields in the same order that writeToParcel writes them, and throws if any string
    // read back is null.
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(tradeNo)
        writeString(subject)
        writeString(totalAmount)
        writeString(body)
        writeString(timeoutExpress)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField makes CREATOR a static Java field, which is where Android's Parcel code looks
         * for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PayModel> = object : Parcelable.Creator<PayModel> {
            override fun createFromParcel(source: Parcel): PayModel = PayModel(source)
            override fun newArray(size: Int): Array<PayModel?> = arrayOfNulls(size)
        }
    }
}
