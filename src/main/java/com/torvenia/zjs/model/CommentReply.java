/*
 * A comment together with one page of its replies (pageData) and the total reply page count.
 */
package com.torvenia.zjs.model;

import java.util.List;

public class CommentReply {

    public String user_id;
    public String nickname;
    public String headimgurl;
    public String content;
    public int comment_like_count;
    public int allPageNum;
    public List<CommentReplyList> pageData;
    public String created_at;
    public String user_addr;
    public String comment_id;
    public int comment_is_like;


}
