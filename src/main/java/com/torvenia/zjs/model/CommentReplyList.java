/*
 * A single reply to a comment, usable as a header or data row in a multi-type list. mp_id defaults
 * to -1 and the mp_ strings to "". is_editor_reply is read through the two helper methods below.
 */
package com.torvenia.zjs.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CommentReplyList implements MultiItemEntity {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_DATA = 2;

    public String nickname;
    public String headimgurl;
    public String content;
    public String reply_nickname;
    public int reply_like_count;
    public String created_at;
    public String user_addr;
    public String reply_id;
    public int reply_is_like;
    public String user_id;

    //是否 编辑回复  1: 编辑回复 2: 回复编辑
    public int is_editor_reply = 0;
    public long mp_id = -1;
    public String mp_name = "";
    public String portrait_url = "";

    public int author_flag;//作者标志

    public int itemType = TYPE_DATA;

    /**
     * Only the value 1 counts here. The default 0 makes both helpers return false.
     */
    public boolean isEditor() {
        return is_editor_reply == 1;
    }

    public boolean isReplayToEdit() {
        return is_editor_reply == 2;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
