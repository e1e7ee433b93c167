/*
 * Live news list callbacks: the first list may be null while appended pages and top items are
 * non-null; load-more can be finished, toggled or marked ended.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.LiveNewTopItem
import com.torvenia.zjs.model.News

interface ILiveListView : IBaseView{

    fun showLiveList(list:List<News>?)

    fun appendLiveList(list:List<News>)

    fun showTopItems(items:List<LiveNewTopItem>)

    fun finishLoadMore(success:Boolean)

    fun setLoadMoreEnabled(enabled:Boolean)

    fun onLoadMoreEnd()
}
