/*
 * Holds one comment or reply row; most text fields default to empty strings, the two collapse
 * flags are mutable and JVM-transient, and is_editor_reply carries the editor role code.
 */
package com.torvenia.zjs.model

import kotlin.jvm.Transient

data class MyCommentsReply(
    val type: Int,
    val news_id: Long?,
    val title: String = "",
    val user_id:Long,
    val commentContent: String? = "",
    val nickname1: String? = "",
    val comment_id: Long,
    val nickname: String = "",
    val content: String = "",
    val news_type: Int?,
    val created_at: String = "",
    val headimgurl: String? = "",
    @Transient
    var isMyCollapsed: Boolean,
    @Transient
    var isOtherCollapsed: Boolean,
    val is_editor_reply: Int = 0,
    val mp_id: Long = -1,
    val mp_name: String? = "",
    val dynamicType: Int
) {

    /**
     * True only for code 1, so any other value, including the default 0, gives false.
     */
    fun isEditor(): Boolean {
        return is_editor_reply == 1
    }

    /**
     * Code 2 is tested apart from code 1, so no row can satisfy both isEditor and isReplyToEditor.
     */
    fun isReplyToEditor(): Boolean {
        return is_editor_reply == 2
    }
}
