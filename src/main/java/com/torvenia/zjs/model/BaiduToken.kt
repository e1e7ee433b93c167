/*
 * Holds a token response parsed with Gson, where @SerializedName maps the snake_case JSON keys to
 * camelCase properties, and scope matches its key as written.
 */
package com.torvenia.zjs.model

import com.google.gson.annotations.SerializedName

data class BaiduToken(
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("expires_in")
    val expiresIn: Long,
    val scope: String,
    @SerializedName("session_key")
    val sessionKey: String,
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("session_secret")
    val sessionSecret: String
)
