package com.torvenia.zjs.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 新的评论通知
 */
data class NewCommentNotice(
    val sendUserId: String,     //评论我 发表评论的人
    val createdAt: String,
    val id: String,
    val moduleType: Int,
    val nickname: String,       //评论我 评论
    val commentId: String,
    val noticeType: Int,
    val replyContent: String?,
    val commentContent: String?,  //评论我 评论
    val newsType: Int?,     //2 视频 1 图文
    val dynamicType: Int?,  //1 自运营 2 ugc 3 报料
    val headImgUrl: String?,
    val isEditorReply: Int? = 0,
    val portraitUrl: String?,//回复我 头像
    val mpName: String?,     //回复我 专属名称
    val mpId: String?,       //回复我 专属id
    //是否已折叠
    @Transient
    var isCollapsed: Boolean = true,
    //原始评论是否折叠
    @Transient
    var isOriginCollapsed: Boolean = true
) : MultiItemEntity {
    /**
     * Two sets of codes overlap: NOTICE_TYPE_LIKE equals NOTICE_TYPE_LIKE_TO_COMMENT (1) and
     * NOTICE_TYPE_COMMENT equals NOTICE_TYPE_REPLY_TO_COMMENT (3).
     */
    companion object {
        //入库通知类型
        //点赞评论
        const val NOTICE_TYPE_LIKE_TO_COMMENT = 1

        //点赞回复
        const val NOTICE_TYPE_LIKE_TO_REPLY = 2

        //回复评论
        const val NOTICE_TYPE_REPLY_TO_COMMENT = 3

        //模块类型
        //自运营
        const val MODULE_TYPE_QUATEREL = 1

        //ugc
        const val MODULE_TYPE_UGC = 2

        //评论类
        const val NOTICE_TYPE_COMMENT = 3

        //点赞
        const val NOTICE_TYPE_LIKE = 1
    }


    /**
     * The adapter view type is the raw noticeType, so each code from 1 to 3 picks its own layout.
     */
    override val itemType: Int
        get() = noticeType
}
