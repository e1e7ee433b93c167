package com.torvenia.zjs.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 图片集中的一张
 */
@Parcelize
data class TagImageUrl(val image_url: String) : Parcelable
