package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.ReplyResp

/**
 * showReplies passes content, userName, isEditorReply and mpName along with the ReplyResp;
 * showVoteResult pairs a like response with the liked reply's position, -1 for the comment.
 */
interface ICommentDetailView: IBaseView {

    fun showCommentReply(reply:CommentReply)

    fun showReplies(reply: ReplyResp, content: String, userName: String, isEditorReply:Boolean,mpName:String,)

    fun showMessage(msg:String,points:Int)

    fun onVoteFailed(position:Int)

    fun showVoteResult(voteResp:BaseNewsResp,position:Int)

    fun showCommentEmpty()

    fun onCommentDeleted(position:Int)

}
