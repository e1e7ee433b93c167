/*
 * Fetches the home screen's channel list, operate flag and two video URLs from HomeRepository and
 * publishes each through LiveData that UgcHomeFragment observes.
 */
package com.torvenia.zjs.ugc.ui.home

import androidx.lifecycle.MutableLiveData
import com.torvenia.common.base.BaseViewModel
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ugc.model.bean.UgcChannelList

class UgcHomeViewModel : BaseViewModel<HomeRepository>() {

    /**
     * Version of the last published list, taken from its first item; -1 means nothing has been
     * published yet.
     */
    private var channelVersion: Int = -1

    val channelListData: MutableLiveData<List<UgcChannelList>> = MutableLiveData()

    val allowOperate: MutableLiveData<Boolean> = MutableLiveData()

    fun isAllowOperate() {
        launch({
            val isAllow = mRepository.isAllowOperate()
            // Allowed only when operateFlag is 0; a null response or a failure both publish false.
            allowOperate.value = (isAllow?.operateFlag == 0)
        }, {
            allowOperate.value = false
        })
    }

    val chorusVideoUrl: MutableLiveData<String> = MutableLiveData()

    val shootVideoUrl: MutableLiveData<String> = MutableLiveData()

    /**
     * The two keys are fetched one after the other; on failure both values become empty, which
     * overwrites a chorus URL that was already set.
     */
    fun getParamValue() {
        launch({
            val chorusUrl = mRepository.getParamValueByKey(ConstanceValue.ParamKey.chorusVideoUrlKey)
            chorusVideoUrl.value = chorusUrl

            val shootUrl = mRepository.getParamValueByKey(ConstanceValue.ParamKey.shootVideoUrlKey)
            shootVideoUrl.value = shootUrl

        }, {
            chorusVideoUrl.value = ""
            shootVideoUrl.value = ""
        })
    }

    fun getChannelList() {
        launch({
            val channelListTemp = mRepository.getChannelList() ?: return@launch
            // The list is only republished when its version has changed
            if (channelListTemp.isNotEmpty()) {
                with(channelListTemp[0]) {
                    // Example: with channelVersion at -1, a list at version 3 is published and 3
                    // is stored; a later fetch still at version 3 stops here. An empty list skips
                    // this check and is always published, while a null result publishes nothing.
                    if (this.version == channelVersion) {
                        return@launch
                    } else {
                        channelVersion = version
                    }
                }
            }
            channelListData.value = channelListTemp
        })
    }
}
