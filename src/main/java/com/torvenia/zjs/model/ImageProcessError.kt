/*
 * Gson fills errorCode and errorMsg from error_code and error_msg; companion constants name two
 * token error codes.
 */
package com.torvenia.zjs.model

import com.google.gson.annotations.SerializedName

data class ImageProcessError(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("error_msg")
    val errorMsg: String
) {
    companion object {
        const val TOKEN_EXPIRED = 111
        const val TOKEN_INVALID = 110
    }
}
