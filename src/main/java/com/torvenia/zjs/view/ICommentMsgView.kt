/*
 * Same paged-list shape as IBaseMyMsgView but for CommentNotice items: nullable first list and
 * appended pages, refresh and load-more completion, and list end.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.CommentNotice

interface ICommentMsgView : IBaseView{


    fun appendCommentList(comments:List<CommentNotice>?)

    fun finishRefresh(success:Boolean)

    fun finishLoadMore(success:Boolean)

    fun showCommentList(comments:List<CommentNotice>?)

    fun onLoadMoreEnd()
}
