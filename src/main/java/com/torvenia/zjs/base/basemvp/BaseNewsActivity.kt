/*
 * Generic base activity for news detail screens, typed by its NewsPresenter subclass. A refresh
 * leaves the page, and likes show a Sneaker popup.
 */
package com.torvenia.zjs.base.basemvp

import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.zjs.presenter.NewsPresenter
import com.torvenia.zjs.ui.view.Sneaker
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.view.INewsView

/**
 * 新闻详情页面基类
 */
abstract class BaseNewsActivity<P : NewsPresenter> : BaseActivity<INewsView, P>(), INewsView {

    override fun onNewsRefresh() {
        onBackPressed()
    }

    /**
     * 点赞成功
     */
    override fun showLikeResult(typeStr: String, points: Int) {
        Sneaker.with(this)
            .show(typeStr, points)
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground dismisses NewsUtils' progress dialog for this activity, so
        // a dialog still up when the user comes back is closed.
        NewsUtils.dismissProgressDialog(this)
    }
}
