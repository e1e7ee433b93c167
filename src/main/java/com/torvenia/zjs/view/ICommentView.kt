package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.ReplyResp

/**
 * showComments accepts null; showReplyAdded takes the reply's content, replyName and position.
 */
interface ICommentView : IBaseView {


    fun showMessage(msg:String,points:Int)


    fun showComments(comments:CommentList?)

    fun showReplyAdded(reply:ReplyResp,content:String,replyName:String,position:Int)

    fun showCommentsFailed()

    fun showError(msg: String)
}
