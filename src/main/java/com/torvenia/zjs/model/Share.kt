/*
 * Carries sharing data across Android Parcels: a news ID, title, thumbnail, description, URL,
 * eight boolean flags and two integer positions that default to -1. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, so adding, removing or reordering a
 * field means changing both together. CREATOR passes incoming parcels to that constructor.
 */
package com.torvenia.zjs.model

import android.os.Parcel
import android.os.Parcelable

data class Share(
    var newsId: Long?,
    val title: String,
    val thumb: String?,
    val description: String?,
    val shareUrl: String?,
    //是否允许分享
    val isAllowShare: Boolean = true,
    //是否允许进行举报
    val isAllowReport: Boolean = true,
    //举报功能是否开启
    val isReportOpen: Boolean = true,
    val isDrawOpen: Boolean = true,
    //复制链接是否开启
    val isCopyUrlOpen: Boolean = true,
    //保存图片是否开启
    val isStoreImgOpen: Boolean = false,
    //是否允许收藏
    val isAllowCollect: Boolean = false,
    //是否已经收藏
    val isCollect: Boolean = false,
    val top: Int = -1,
    val bottom: Int = -1
) : Parcelable {
    /**
     * Each boolean is true only when its stored int is 1. newsId goes through readValue, so a null
     * ID survives the round trip. The !! on title throws if the parcel holds a null there.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString()!!,
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readInt(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(newsId)
        writeString(title)
        writeString(thumb)
        writeString(description)
        writeString(shareUrl)
        writeInt(if (isAllowShare) 1 else 0)
        writeInt(if (isAllowReport) 1 else 0)
        writeInt(if (isReportOpen) 1 else 0)
        writeInt(if (isDrawOpen) 1 else 0)
        writeInt(if (isCopyUrlOpen) 1 else 0)
        writeInt(if (isStoreImgOpen) 1 else 0)
        writeInt(if (isAllowCollect) 1 else 0)
        writeInt(if (isCollect) 1 else 0)
        writeInt(top)
        writeInt(bottom)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Share> = object : Parcelable.Creator<Share> {
            override fun createFromParcel(source: Parcel): Share = Share(source)
            override fun newArray(size: Int): Array<Share?> = arrayOfNulls(size)
        }
    }
}
