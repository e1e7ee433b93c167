/*
 * Response carrying only a comment id, as a String.
 */
package com.torvenia.zjs.model;

public class CommentResp {

    public String comment_id;//评论编号

}
