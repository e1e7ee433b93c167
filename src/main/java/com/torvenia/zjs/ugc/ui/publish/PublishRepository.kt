/*
 * Thin data layer for publishing: each suspend method forwards its argument to the matching UgcApi
 * call and returns whatever apiData() yields on that response.
 */
package com.torvenia.zjs.ugc.ui.publish

import com.torvenia.zjs.ugc.model.api.UgcApi
import com.torvenia.zjs.ugc.model.bean.AIVideoCreateParam
import com.torvenia.zjs.ugc.model.bean.SaveDynamicReq

class PublishRepository {


    suspend fun getChannelList() = UgcApi.getChannelList().apiData()

    suspend fun saveVideoDynamic(req: SaveDynamicReq) = UgcApi.saveVideoDynamic(req).apiData()

    suspend fun aiVideoCreate(param: AIVideoCreateParam) = UgcApi.aiVideoCreate(param).apiData()

    suspend fun saveDynamic(req: SaveDynamicReq) = UgcApi.saveDynamic(req).apiData()

}
