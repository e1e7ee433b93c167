/*
 * Carries a like or comment on a feed, optionally replying to another comment.
 */
package com.torvenia.zjs.ugc.model.bean

data class CommentReq(
    var beRepliedCommentId: Long, //被回复的评论id
    var beRepliedUserId: Long, //被回复的userid
    var beRepliedUserNickname: String, //被回复的用户名
    var commentContent: String, //评论的内容
    var dynamicId: String, //动态id
    var type: Int //评论类型,0:点赞,1:评论
) {
    companion object {
        /**
         * Type 1 comment with reply id, user and nickname left at zero or empty.
         */
        fun createCommdent(comment: String, feedId: String) = CommentReq(0, 0, "", comment, feedId, 1)

    }
}
