package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.Channel2

/**
 * All six channel list callbacks accept null; saving reports success and failure through
 * separate methods.
 */
interface IChannelSubscribeView :IBaseView{

    fun closeProgressDialog()

    fun onSaveFailed()

    fun onSaveSuccess()

    fun showAllChannels(channels: List<Channel2>?)

    fun showOtherChannels(channels: List<Channel2>?)

    fun showSubscribedChannels(channels: List<Channel2>?)

    fun showRecommendChannels(channels: List<Channel2>?)

    fun showChannelOrder(channels: List<Channel2>?)

}
