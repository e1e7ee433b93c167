/*
 * User profile fields defaulting to empty strings; only the telephone may be null.
 */
package com.torvenia.zjs.ugc.model.bean

data class UgcUser(
        val userId: String = "",
        val userImage: String = "",
        val userNickname: String = "",
        val userTelephone: String? = ""
)
