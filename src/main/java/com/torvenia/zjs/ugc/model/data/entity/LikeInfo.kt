/*
 * Carries one like event; Feed.modifyLikeStatus reads only its type field.
 */
package com.torvenia.zjs.ugc.model.data.entity

import java.io.Serializable

data class LikeInfo(val type: Int, val userId: String, val dynamicId: String, val userImage: String) : Serializable
