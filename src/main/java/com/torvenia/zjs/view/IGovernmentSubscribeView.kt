package com.torvenia.zjs.view

import android.view.View
import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.GovChannel

/**
 * Subscribe results and finished requests are addressed by group and child position; the three
 * list callbacks accept null.
 */
interface IGovernmentSubscribeView :IBaseView{

    fun showSubscribedChannels(list:List<GovChannel>?)

    fun showRecommendChannels(list:List<GovChannel>?)

    fun showAllChannels(list:List<GovChannel>?)

    fun updateSubscribeState(isAdd:Boolean,groupPosition:Int,childPosition:Int)

    fun onSubscribeFinished(groupPosition:Int,childPosition:Int,view: View)

}
