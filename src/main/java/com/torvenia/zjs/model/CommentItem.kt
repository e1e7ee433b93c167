package com.torvenia.zjs.model

/**
 * desc: 文章评论model
 */
data class CommentItem(
    val op_user_id: String = "",
    val nickname: String = "",
    val headimgurl: String = "",
    // 评论的创建时间
    val created_at: String = "",
    // 编辑回复
    val replyContent: String = "",
    // 是否为编辑回复: 1
    val is_editor_reply: Int = 0,
    val mp_id: Long = -1L,
    val mp_name: String = "",
    val portrait_url: String = "",
) {
    /**
     * 是否为编辑回复
     */
    val isEditor: Boolean
        get() = 1 == is_editor_reply
}
