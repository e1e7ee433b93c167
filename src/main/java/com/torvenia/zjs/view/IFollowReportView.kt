package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.News

/**
 * Report list with follow-state, load-more and finish callbacks; list arguments are non-null.
 */
interface IFollowReportView : IBaseView{

    fun showFollowState()

    fun appendReportList(reports:List<News>)

    fun showFollowFailed()

    fun showReportList(reports:List<News>)

    fun finishLoadMore(success:Boolean)

    fun onLoadMoreEnd()

    fun onFinish()

    fun onReportSuccess()
}
