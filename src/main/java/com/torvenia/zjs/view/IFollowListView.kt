package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.MpList

/**
 * updateFollowState and removeFollowAt address items by list position; showFollowList accepts
 * null.
 */
interface IFollowListView :IBaseView{

    fun showFollowList(list: MpList?)

    fun showFollowEmpty()

    fun showFollowCount(size:Int)

    fun updateFollowState(position:Int,addFollow:Int)

    fun removeFollowAt(position: Int)
}
