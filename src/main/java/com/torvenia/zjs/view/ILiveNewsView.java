/*
 * Live news view: the shared news callbacks plus a comment list callback.
 */
package com.torvenia.zjs.view;

import com.torvenia.zjs.model.CommentList;

public interface ILiveNewsView extends IBaseNewsView {

    /**
     * 新闻评论列表
     */
    void showComments(CommentList commentList);
}
