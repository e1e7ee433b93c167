/*
 * Contract for a paged picture list: showPics sets a nullable list, appendPics adds more, and each
 * refresh or load-more ends with a success flag.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.PicInfo

interface IPicListView : IBaseView {
    fun showPics(list: List<PicInfo>?)
    fun appendPics(data: List<PicInfo>)
    fun showNoMorePics()
    fun finishPicLoadMore(success: Boolean)
    fun finishPicRefresh(success: Boolean)
}
