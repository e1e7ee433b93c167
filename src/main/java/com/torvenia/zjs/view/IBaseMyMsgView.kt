/*
 * Callbacks for a paged list of NewCommentNotice items: a first list and appended pages, both
 * nullable, plus refresh, load-more and end-of-list signals.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.NewCommentNotice

interface IBaseMyMsgView : IBaseView{

    fun appendMessageList(messages:List<NewCommentNotice>?)

    fun finishRefresh(success:Boolean)

    fun finishLoadMore(success:Boolean)

    fun showMessageList(messages:List<NewCommentNotice>?)

    fun onLoadMoreEnd()
}
