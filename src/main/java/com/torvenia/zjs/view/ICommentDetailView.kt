package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.ReplyResp

/**
 * showReplies passes commentId, newsId, replyId and isTop along with the ReplyResp; showNewsInfo
 * pairs a news response with an Int state.
 */
interface ICommentDetailView: IBaseView {

    fun showCommentReply(reply:CommentReply)

    fun showReplies(reply: ReplyResp, commentId: String, newsId: String, isTop:Boolean,replyId:String,)

    fun showMessage(msg:String,points:Int)

    fun updateReplyCount(count:Int)

    fun showNewsInfo(news:BaseNewsResp,state:Int)

    fun showCommentEmpty()

    fun updateLikeCount(count:Int)

}
