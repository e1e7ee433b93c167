/*
 * One page of comments, with the page count and the total comment count.
 */
package com.torvenia.zjs.model;

import java.util.List;

public class CommentList {

    public List<Comment> pageData;
    public int allPageNum;
    public int comment_count;

}
