package com.torvenia.zjs.ui.view.commentview

import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentReplyList
import com.torvenia.zjs.ui.adapter.CommentDetailAdapter

/**
 * Callbacks a comment view raises to its host. In onMenuAction, comment and reply are nullable, so
 * either may be absent.
 */
interface ICommentEvent {
    fun onReplySubmit(comment: String, position: String, nickNickName: String, toUserId: String, groupPosition: Int)
    fun onCommentAction(model: Comment, blue: Int, position: Int, adapter: CommentDetailAdapter)
    fun onPositionChanged(groupPosition: Int, childPosition: Int)
    fun onReportSubmit(content: String, position: Int)
    fun onReply(toUserId: String)
    fun <T> onMenuAction(data: T, menuInfo: MenuInfo, comment: Comment?, reply: CommentReplyList?, parentPosition: Int)
}
