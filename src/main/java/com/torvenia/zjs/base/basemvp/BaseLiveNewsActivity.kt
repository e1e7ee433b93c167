/*
 * Base activity for live news detail screens that implements INewsView with empty bodies for most
 * callbacks, so subclasses override only what they need. A news refresh leaves the screen. A like
 * result pops up a Sneaker showing the type text and points.
 */
package com.torvenia.zjs.base.basemvp

import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.zjs.model.CommentList
import com.torvenia.zjs.model.ReplyResp
import com.torvenia.zjs.presenter.NewsPresenter
import com.torvenia.zjs.ui.view.Sneaker
import com.torvenia.zjs.view.INewsView

/**
 * Live新闻详情页面基类
 */
abstract class BaseLiveNewsActivity : BaseActivity<INewsView, NewsPresenter>(), INewsView {
    /**
     * A refresh backs out of the page rather than reloading it in place.
     */
    override fun onNewsRefresh() {
        onBackPressed()
    }

    /**
     * 点赞成功
     */
    override open fun showLikeResult(typeStr: String, points: Int) {
        Sneaker.with(this)
            .show(typeStr, points)
    }

    /**
     * 关注结果
     */
    override fun showFollowResult(type: Int) {
    }

    /**
     * 获取评论列表
     */
    override fun showCommentList(comments: CommentList) {
    }

    /**
     * 回复评论成功
     */
    override fun showReplyResult(replyResp: ReplyResp, content: String, replyName: String, count: Int) {
    }

    /**
     * 关注失败
     */
    override fun showFollowFailed() {
    }

    /**
     * Failures to load comments are silently ignored unless a subclass overrides this.
     */
    override fun showCommentsFailed() {
    }
}
