/*
 * Contract shared by news detail pages and extended by the panoramic video and question views: it
 * covers voting, collecting, following, loading and posting comments, likes with points, replies,
 * refreshing, and follow or comment failures.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.ReplyResp

interface INewsView : IBaseView {
    fun showVoteResult(type: Int)
    fun showCollectResult(type: Int)
    fun showFollowResult(type: Int)
    fun showCommentList(list: CommentList)
    fun onNewsRefresh()
    fun showFollowFailed()
    fun showCommentsFailed()
    fun showCommentPosted(resp: CommentResp, msg: String)
    fun showLikeResult(typeStr: String, points: Int)
    fun showReplyResult(resp: ReplyResp, commentId: String, replyContent: String, replyId: Int)
}
