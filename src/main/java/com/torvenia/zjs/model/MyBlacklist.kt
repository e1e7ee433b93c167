/*
 * Holds a record id plus a user's id, nickname and nullable image.
 */
package com.torvenia.zjs.model

data class MyBlacklist(
    val id: Long,
    val screeningUserId: Long,
    val userNickname: String,
    val userImage: String?
)
