/*
 * Carries one reply to a comment on a dynamic, with the replied-to comment and user, and copies
 * itself into a MyCommentsReply; the two collapse flags stay mutable.
 */
package com.torvenia.zjs.model

import kotlin.jvm.Transient

data class UgcCommentsReply(
    val type : Int = 0,
    val dynamicId: Long?,
    val dynamicContent: String? = "",
    val userId: Long,
    val beRepliedCommentContent: String? = "",
    val beRepliedUserNickname: String? = "",
    val id: Long,
    val userNickname: String = "",
    val commentContent: String = "",
    val commentTimeStr: String = "",
    val userImage: String? = "",
    @Transient
    var isMyCollapsed : Boolean,
    @Transient
    var isOtherCollapsed : Boolean,
    val is_editor_reply: Int =0,
    val mp_id: Long = -1,
    val mp_name: String? = "",
    val dynamicType :Int
){
    /**
     * Arguments pass by position, so their order must track MyCommentsReply's constructor; null
     * dynamicContent and mp_name become empty strings, and a fixed -1 fills the slot after
     * commentContent.
     */
    fun convertComments() :MyCommentsReply{
        return MyCommentsReply(type,dynamicId,dynamicContent ?: "",userId,beRepliedCommentContent,beRepliedUserNickname,id,userNickname,commentContent,-1,commentTimeStr,
                                userImage,isMyCollapsed,isOtherCollapsed,is_editor_reply,mp_id,mp_name?: "",dynamicType)
    }

}
