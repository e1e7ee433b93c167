package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.MpList

/**
 * updateFollowState and showFollowFailed address items by list position; showFollowList accepts
 * null.
 */
interface IFollowListView :IBaseView{

    fun showFollowList(list: MpList?)

    fun closeProgressDialog()

    fun showCancelFollowResult(type:Int)

    fun updateFollowState(followState:Int,position:Int)

    fun showFollowFailed(position: Int)
}
