package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.News

/**
 * Report list with loading, error, refresh and finish callbacks; list arguments are non-null.
 */
interface IFollowReportView : IBaseView{

    fun showReportLoading()

    fun showReportList(reports:List<News>)

    fun showReportError()

    fun appendReportList(reports:List<News>)

    fun setRefreshing(refreshing:Boolean)

    fun onRefreshComplete()

    fun onFinish()

    fun onReportSuccess()
}
