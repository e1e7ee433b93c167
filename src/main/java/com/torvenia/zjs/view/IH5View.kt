package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.ArticleNews

/**
 * Page start and finish callbacks plus showArticle for a non-null ArticleNews.
 */
interface IH5View :IBaseView{

    fun onPageStarted()

    fun onPageFinished2()

    fun showArticle(article:ArticleNews)

    /** The page data could not be loaded. */
    fun getDataFail()
}
