package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.News

interface IZiJinRankingView : IBaseView {
    fun showRankingNews(it: BaseNewsResp, index: Int)
    /**
     * Either header message may be null; implementers must handle each independently.
     */
    fun showRankingHeader(msg1: String?, msg2: String?)
    fun showRankingList(list: List<News>?)
    fun setRankingRefreshing(b: Boolean)
}
