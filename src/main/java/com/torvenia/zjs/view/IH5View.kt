package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.ArticleNews

/**
 * A refused load and a data error, plus showArticle for a non-null ArticleNews.
 */
interface IH5View :IBaseView{

    fun onNewsRefused()

    fun showDataError()

    fun showArticle(article:ArticleNews)

    /** The page data could not be loaded. */
    fun getDataFail()
}
