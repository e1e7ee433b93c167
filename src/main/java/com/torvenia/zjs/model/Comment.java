/*
 * A top-level comment shown as a row in a multi-type list, with its replies in reply_list_new.
 * itemType selects a header, data or divider row. The transient collapse flags hold view state
 * that serialization skips.
 */
package com.torvenia.zjs.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class Comment implements MultiItemEntity {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_DATA = 2;
    public static final int TYPE_DIVIDER = 3;

    public String comment_id;
    public String nickname;
    public String headimgurl;
    public String content;
    public int reply_count;
    public int comment_like_count;
    public String created_at;

    public String user_addr;
    public int comment_is_like;

    public transient boolean isCollapsed = true;

    public int itemType = TYPE_DATA;

    public int headerType = HEADER_TYPE_NORMAL;

    public List<CommentReplyList> reply_list_new;

    public String user_id;
    public int hot_flag;

    public static final int HEADER_TYPE_NORMAL = 1;
    public static final int HEADER_TYPE_HOT = 2;

    public transient boolean isReplyCollapsed = true;

    public int pageNum = 1;

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Returns the id of the last loaded reply, or "" when no replies are loaded.
     */
    public String getLastReplyId() {
        if (reply_list_new != null && !reply_list_new.isEmpty()) {
            return reply_list_new.get(reply_list_new.size() - 1).reply_id;
        }
        return "";
    }

    /**
     * Example: 3 loaded replies with reply_count 5 gives 1, 5 of 5 gives 2, and no replies gives
     * 0.
     */
    public int getCommentBottomStatus() {
        if (reply_list_new == null || reply_list_new.isEmpty()) {
            return 0;
        }
        if (reply_list_new.size() < reply_count) {
            return 1;
        }
        return 2;
    }

}
