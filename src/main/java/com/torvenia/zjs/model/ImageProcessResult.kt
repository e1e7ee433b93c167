package com.torvenia.zjs.model

import com.google.gson.annotations.SerializedName

/**
 *  描述：图像处理之后返回的结果
 */
data class ImageProcessResult(
        @SerializedName("log_id")
        val logId: String,
        val image: String
)
