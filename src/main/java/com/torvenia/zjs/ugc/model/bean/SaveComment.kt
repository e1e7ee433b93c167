/*
 * Holds comment text plus integer ids of dynamic, user, and replied-to comment and user.
 */
package com.torvenia.zjs.ugc.model.bean

data class SaveComment(
    val beRepliedCommentId: Int,
    val beRepliedUserId: Int,
    val commentContent: String,
    val dynamicId: Int,
    val type: Int,
    val userId: Int
)
