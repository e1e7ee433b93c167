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
     * The second argument is the collected item's position in the result list.
     */
    fun showCollectResult(it: BaseNewsResp, position: Int)
    fun showSearchInfos(it: List<SearchInfo>)
    fun showSearchEmpty()
    fun showHotWords(it: List<HotInfo>)
}
