/*
 * Contract for paged channel news: setChannelNews sets the list and appendChannelNews adds a page.
 * Load-more ends through finishLoadMore, onLoadMoreFailed or showNoMoreData, and collect results
 * carry the item position.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.News

interface IServiceChannelDetailView : IBaseView {
    fun setChannelNews(recommendInfos: List<News>)
    fun appendChannelNews(recommendInfos: List<News>)
    fun finishLoadMore()
    fun showCollectResult(it: BaseNewsResp, position: Int)
    fun onLoadMoreFailed()
    fun showNoMoreData()
}
