/*
 * Holds an error response with its error and error_description fields, and turns the error text
 * into a numeric code the caller can compare.
 */
package com.torvenia.zjs.model

import com.google.gson.annotations.SerializedName

data class BaiduTokenError(
    val error: String,
    @SerializedName("error_description")
    val errorDescription: String
) {
    val errorCode: Int
        get() {
            // Only "invalid_client" gives INVALID_CLIENT (-2); any other text, including an empty
            // one, gives -1.
            return when (error) {
                "invalid_client" -> INVALID_CLIENT
                else -> -1
            }
        }

    companion object {
        const val INVALID_CLIENT = -2
    }
}
