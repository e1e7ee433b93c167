package com.torvenia.zjs.model

import com.google.gson.annotations.SerializedName

/**
 * @desc ：添加识别历史记录
 */
data class AddHistoryRequest(
    @SerializedName("device_id") val deviceId: String,
    val type: Int,
    val content: String,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("identify_image_type") val identifyImageType: Int
)
