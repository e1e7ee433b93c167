package com.torvenia.zjs.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * 文件名： InteractiveVideoTag
 * 描述：互动视频的tag
 */
@Parcelize
data class InteractiveVideoTag(val insert_time_start: Long, var tag_type: Int = 0 , val id: Long?, val insert_time_end: Long, val title: String, val link_address: String?, val display_image_url: String?, val content: String?,
                               val image_url_list: List<TagImageUrl>?, var removeDelay: Long?): Parcelable
