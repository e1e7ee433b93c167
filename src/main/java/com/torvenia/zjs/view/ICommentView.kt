package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.ReplyResp

/**
 * showComments accepts null; showReplyAdded identifies comment and news by String id.
 */
interface ICommentView : IBaseView {


    fun showMessage(msg:String,points:Int)


    fun showComments(comments:CommentList?)

    fun showReplyAdded(reply:ReplyResp,commentId:String,newsId:String,type:Int)

    fun onCommentSuccess()

    fun showError(msg: String)
}
