package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.HotInfo
import com.torvenia.zjs.model.SearchInfo
import com.torvenia.zjs.model.SearchNewsList

interface ISearchView : IBaseView {
    fun showKeywordHint(keyword: String)
    fun showSearchNews(it: SearchNewsList, keyword: String)
    /**
     * The second argument is an Int here, unlike the String keyword of showSearchNews.
     */
    fun showSearchResults(it: BaseNewsResp, keyword: Int)
    fun showSearchInfos(it: List<SearchInfo>)
    fun showSearchEmpty()
    fun showHotWords(it: List<HotInfo>)
}
