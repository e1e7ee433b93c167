/*
 * One row of a feed's comment list. commentItemType is exposed as itemType to the multi-type
 * adapter, so the same class can also stand for header and divider rows.
 */
package com.torvenia.zjs.ugc.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class FeedComment constructor() : MultiItemEntity {
    var beRepliedUserNickname: String? = null//被回复的用户名
    var commentContent: String? = null//评论内容
    var commentTimeStr: String? = null//发表评论的时间
    var dynamicId: String? = null//动态id（主评论为该动态的Id）
    var id: Long = 0//评论id（对应主评论就是主评论id、对应子评论就是这个子评论id）
    var type: Int = 0 //评论类型,0:点赞,1:评论
    var userId: Long = 0//用户id
    var userImage: String? = null//用户头像
    var userNickname: String? = null //用户昵称
    /**
     * Defaults to TYPE_DATA, so parsed records show as comment rows unless reassigned.
     */
    var commentItemType: Int =
        TYPE_DATA //1-header 2-data 3-divider,这里为了区分RecyclerView显示类型
    override val itemType: Int
        get() = commentItemType

    companion object {
        val TYPE_HEADER = 1
        val TYPE_DATA = 2
        val TYPE_DIVIDER = 3
    }
}
