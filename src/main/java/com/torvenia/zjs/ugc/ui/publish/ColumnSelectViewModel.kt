/*
 * Holds the channel list as LiveData and fills it from the repository inside launch.
 * ColumnSelectActivity observes getChannelList before it calls loadChannelList.
 */
package com.torvenia.zjs.ugc.ui.publish

import androidx.lifecycle.MutableLiveData

import com.torvenia.common.base.BaseViewModel
import com.torvenia.zjs.ugc.model.bean.UgcChannelList

class ColumnSelectViewModel : BaseViewModel<PublishRepository>() {

    private val channelList = MutableLiveData<List<UgcChannelList>>()

    fun getChannelList(): MutableLiveData<List<UgcChannelList>> {
        return channelList
    }

    fun loadChannelList(){
        launch({
            channelList.value = mRepository.getChannelList()
        })
    }
}
