/*
 * Extension helpers for the comment views. They read integer like and hot flags, build local
 * Comment and CommentReplyList objects from a submit response plus the signed-in user's profile,
 * and build the popup menu entries for a comment or reply. Every menu builder compares the item's
 * user_id with the signed-in user's id. The author gets a set with DELETE, and anyone else gets a
 * set with REPORT. Labels come from the application's string resources.
 */
package com.torvenia.zjs.ui.view.commentview

import android.text.TextUtils
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.Comment
import com.torvenia.zjs.model.CommentReply
import com.torvenia.zjs.model.CommentReplyList
import com.torvenia.zjs.model.CommentResp
import com.torvenia.zjs.model.ReplyResp

/**
 * Only a type of 0 counts as thumb-up, and any other value returns false.
 */
fun <T : BaseNewsResp> T.isThumbUp(): Boolean {
    return this.type == 0
}

/**
 * A flag of 1 means the reply is liked, and 0 or any other value reads as not liked.
 */
fun <T : CommentReply> T.isThumb(): Boolean {
    return comment_is_like == 1
}

/**
 * A hot_flag of 1 marks a hot comment, and every other value is not hot.
 */
fun <T : Comment> T.isHot(): Boolean {
    return hot_flag == 1
}

fun <T : Comment> T.isThumb(): Boolean {
    return comment_is_like == 1
}

/**
 * Builds the new comment from the response's comment_id and the signed-in user's profile, with the
 * like count and like flag both starting at 0.
 */
fun createComment(resp: CommentResp, content: String, createAt: String): Comment {
    val userInfo = ZJSApplication.instance.userInfo
    val createCmt = Comment()
    createCmt.comment_id = resp.comment_id
    createCmt.user_id = userInfo.user_id
    createCmt.comment_is_like = 0
    createCmt.comment_like_count = 0
    createCmt.headimgurl = userInfo.headimgurl
    createCmt.content = content
    createCmt.nickname = userInfo.nickname
    createCmt.created_at = createAt
    // Both checks test province, so user_addr becomes province followed by city (province "P" and
    // city "C" give "PC"). When province is empty, neither step runs and user_addr keeps the
    // Comment default.
    if (!TextUtils.isEmpty(userInfo.province)) {
        createCmt.user_addr = userInfo.province
    }
    if (!TextUtils.isEmpty(userInfo.province)) {
        createCmt.user_addr += userInfo.city
    }
    return createCmt
}

/**
 * Same owner split as generateMenus but with no REPLY entry: the author gets THUMB, DELETE and
 * COPY, and others get THUMB, COPY and REPORT.
 */
fun Comment.generateQAndAMenus(): List<MenuInfo> {
    val zjsApp = ZJSApplication.instance
    val userId = zjsApp.userInfo.user_id
    val resultMenus = if (user_id == userId) {
        // The THUMB label switches to the cancel text when isThumb() is already true, so it
        // follows the current like state.
        arrayListOf(
            MenuInfo(
                MenuType.THUMB,
                zjsApp.getString(if (isThumb()) R.string.thumb_cancel else R.string.thumb)
            ), MenuInfo(MenuType.DELETE, zjsApp.getString(R.string.delete)),
            MenuInfo(MenuType.COPY, zjsApp.getString(R.string.copy))
        )
    } else {
        arrayListOf(
            MenuInfo(
                MenuType.THUMB,
                zjsApp.getString(if (isThumb()) R.string.thumb_cancel else R.string.thumb)
            ),
            MenuInfo(
                MenuType.COPY,
                zjsApp.getString(R.string.copy)
            ),
            MenuInfo(
                MenuType.REPORT,
                zjsApp.getString(R.string.report)
            )
        )
    }
    return resultMenus
}

/**
 * Builds a reply from the response's reply_id, the typed content, the name being replied to and
 * the user's profile, with the like count and like flag starting at 0.
 */
fun createReply(replyResp: ReplyResp, content: String, replyName: String, createAt: String): CommentReplyList {
    val userInfo = ZJSApplication.instance.userInfo
    val reply = CommentReplyList()
    reply.user_id = userInfo.user_id
    reply.reply_id = replyResp.reply_id
    reply.reply_like_count = 0
    reply.reply_is_like = 0
    reply.headimgurl = userInfo.headimgurl
    reply.content = content
    reply.nickname = userInfo.nickname
    reply.reply_nickname = replyName
    reply.user_addr = userInfo.district
    reply.created_at = createAt
    // Resetting to empty here means user_addr ends up empty unless province is set, and then it is
    // province followed by city.
    reply.user_addr = ""
    if (!TextUtils.isEmpty(userInfo.province)) {
        reply.user_addr = userInfo.province
    }
    if (!TextUtils.isEmpty(userInfo.province)) {
        reply.user_addr += userInfo.city
    }
    return reply
}

/**
 * The reply's author gets DELETE and COPY, or only COPY when isEditor() is true; anyone else gets
 * COPY and REPORT. Replies never get a THUMB entry here.
 */
fun CommentReplyList.generateReplyMenus(): List<MenuInfo> {
    val zjsApp = ZJSApplication.instance
    val userId = zjsApp.userInfo.user_id
    val resultMenus = if (user_id == userId) {
        if (isEditor()) {
            arrayListOf(MenuInfo(MenuType.COPY, zjsApp.getString(R.string.copy)))
        } else {
            arrayListOf(
                MenuInfo(MenuType.DELETE, zjsApp.getString(R.string.delete)),
                MenuInfo(MenuType.COPY, zjsApp.getString(R.string.copy))
            )
        }
    } else {
        arrayListOf(
            MenuInfo(
                MenuType.COPY,
                zjsApp.getString(R.string.copy)
            ),
            MenuInfo(
                MenuType.REPORT,
                zjsApp.getString(R.string.report)
            )
        )
    }
    return resultMenus
}

/**
 * The author gets THUMB, DELETE and COPY, while others get REPLY, THUMB, COPY and REPORT, in that
 * order.
 */
fun CommentReply.generateCommentMenus(): List<MenuInfo> {
    val zjsApp = ZJSApplication.instance
    val userId = zjsApp.userInfo.user_id
    val resultMenus = if (user_id == userId) {
        arrayListOf(
            MenuInfo(
                MenuType.THUMB,
                zjsApp.getString(if (isThumb()) R.string.thumb_cancel else R.string.thumb)
            ), MenuInfo(MenuType.DELETE, zjsApp.getString(R.string.delete)),
            MenuInfo(MenuType.COPY, zjsApp.getString(R.string.copy))
        )
    } else {
        //reply thumb copy report
        arrayListOf(
            MenuInfo(MenuType.REPLY, zjsApp.getString(R.string.reply)),
            MenuInfo(
                MenuType.THUMB,
                zjsApp.getString(if (isThumb()) R.string.thumb_cancel else R.string.thumb)
            ),
            MenuInfo(
                MenuType.COPY,
                zjsApp.getString(R.string.copy)
            ),
            MenuInfo(
                MenuType.REPORT,
                zjsApp.getString(R.string.report)
            )
        )
    }
    return resultMenus
}

/**
 * For a top-level Comment, other users can also REPLY, while the author cannot reply but can
 * DELETE.
 */
fun Comment.generateMenus(): List<MenuInfo> {
    val zjsApp = ZJSApplication.instance
    val userId = zjsApp.userInfo.user_id
    val resultMenus = if (user_id == userId) {
        arrayListOf(
            MenuInfo(
                MenuType.THUMB,
                zjsApp.getString(if (isThumb()) R.string.thumb_cancel else R.string.thumb)
            ), MenuInfo(MenuType.DELETE, zjsApp.getString(R.string.delete)),
            MenuInfo(MenuType.COPY, zjsApp.getString(R.string.copy))
        )
    } else {
        arrayListOf(
            MenuInfo(MenuType.REPLY, zjsApp.getString(R.string.reply)),
            MenuInfo(
                MenuType.THUMB,
                zjsApp.getString(if (isThumb()) R.string.thumb_cancel else R.string.thumb)
            ),
            MenuInfo(
                MenuType.COPY,
                zjsApp.getString(R.string.copy)
            ),
            MenuInfo(
                MenuType.REPORT,
                zjsApp.getString(R.string.report)
            )
        )
    }
    return resultMenus
}
