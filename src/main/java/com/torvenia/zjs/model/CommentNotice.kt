/*
 * Holds one comment or like notice for a multi-type list adapter, which reads itemType to choose
 * the row layout.
 */
package com.torvenia.zjs.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CommentNotice(
        val data: List<CommentItem>?,
        val commentContent: String = "",
        val replyContent: String = "",
        val op_action: Int = -1,
        val comment_id: String = "",
        val news_type: Int = -1,
        val news_id: String = ""
) : MultiItemEntity {
    companion object {
        const val TYPE_COMMENT = 0
        const val TYPE_LIKE = 1
    }

    /**
     * An unset op_action leaves itemType at -1, matching neither TYPE_COMMENT nor TYPE_LIKE.
     */
    override val itemType get() = op_action
}
