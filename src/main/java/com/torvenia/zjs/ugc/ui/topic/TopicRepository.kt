/*
 * Fetches one topic's detail through UgcApi, returning apiData() of the response.
 */
package com.torvenia.zjs.ugc.ui.topic

import com.torvenia.zjs.ugc.model.api.UgcApi

class TopicRepository {

    suspend fun getTopicDetail(id: String?) = UgcApi.getTopicDetail(id).apiData()

}
