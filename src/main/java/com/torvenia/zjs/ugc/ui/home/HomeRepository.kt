/*
 * Wraps three UgcApi calls for the home screen, each returning its response payload via apiData():
 * the channel list, an operation permission, and a config value looked up by key.
 */
package com.torvenia.zjs.ugc.ui.home

import com.torvenia.zjs.ugc.model.api.UgcApi
import com.torvenia.zjs.ugc.model.bean.UgcChannelList
import com.torvenia.zjs.ugc.model.bean.UgcOperateAuth

class HomeRepository {

    suspend fun getChannelList(): List<UgcChannelList>? {
        return UgcApi.getChannelList().apiData()
    }

    // 查询类型 4 的操作权限
    suspend fun isAllowOperate(): UgcOperateAuth? {
        return UgcApi.isAllowOperate(4).apiData()
    }

    suspend fun getParamValueByKey(key: String): String? {
        return UgcApi.getParamValueByKey(key).apiData()
    }
}
