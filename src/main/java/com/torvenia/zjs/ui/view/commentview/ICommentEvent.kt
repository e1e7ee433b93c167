/*
 * Callbacks a comment view raises to its host for loading paged comments and replies, liking,
 * submitting comments and replies, and handling a chosen menu entry.
 */
package com.torvenia.zjs.ui.view.commentview

import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentReplyList
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter

interface ICommentEvent {
    fun onReplySubmit(commentId: String, replyUserId: String, userName: String, content: String, position: Int)
    fun onLoadReplies(comment: Comment, position: Int, page: Int, adapter: CommentDetailAdapter)
    fun onLoadComments(page: Int, pageSize: Int)
    fun onCommentLike(commentId: String, position: Int)
    fun onCommentSubmit(content: String)
    /**
     * Takes a nullable comment and reply with parentPosition, so the same callback can carry a
     * menu action from either kind of item.
     */
    fun <T> onMenuAction(data: T, menuInfo: MenuInfo, comment: Comment?, reply: CommentReplyList?, parentPosition: Int)
}
