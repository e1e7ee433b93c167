package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.News

interface IZiJinRankingView : IBaseView {
    fun showCollectResult(it: BaseNewsResp, position: Int)
    /**
     * Either header value may be null; implementers must handle each independently.
     */
    fun showRankingHeader(bannerUrl: String?, title: String?)
    fun showRankingList(list: List<News>?)
    fun finishRankingRefresh(success: Boolean)
}
