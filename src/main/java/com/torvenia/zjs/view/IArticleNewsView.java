/*
 * View for an article page. It adds callbacks for the article itself, for its related news or
 * their empty state, for its comment list and for a failed follow, on top of the shared news view
 * callbacks.
 */
package com.torvenia.zjs.view;

import com.torvenia.zjs.model.ArticleNews;
import com.torvenia.zjs.model.CommentList;
import com.torvenia.zjs.model.News;

import java.util.List;

public interface IArticleNewsView extends IBaseNewsView {

    void showRelatedNews(List<News> list);

    /**
     * 展示文章
     */
    void showArticle(ArticleNews article);

    /**
     * 展示相关新闻为空数据
     */
    void showRelatedNewsEmpty();

    void showComments(CommentList comments);

    /**
     * 关注失败
     */
    void onFocusFailed();

}
