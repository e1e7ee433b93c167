/*
 * Fetches a system parameter whose key is built from the caller's suffix and publishes its value
 * in channelIdUrl.
 */
package com.torvenia.zjs.viewmodel

import androidx.lifecycle.MutableLiveData

import com.torvenia.common.base.BaseViewModel
import com.torvenia.zjs.ugc.model.api.UgcApi

class SysParamViewModel : BaseViewModel<Any>() {

    val channelIdUrl = MutableLiveData<String>()

    fun loadChannelIdUrl(channelIdKey: String) {
        launch({
            // With channelIdKey "news", the key queried is "key_channel_id_news".
            val result = UgcApi.getParamValueByKey("key_channel_id_$channelIdKey")
            channelIdUrl.value = result.apiData()
        }, {
            // On failure, publish an empty URL
            channelIdUrl.value = ""
        })
    }
}
