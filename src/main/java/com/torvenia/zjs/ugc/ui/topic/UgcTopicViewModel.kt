/*
 * Fetches one topic's details from the repository inside launch and publishes the result to
 * topicDetail for observers.
 */
package com.torvenia.zjs.ugc.ui.topic

import androidx.lifecycle.MutableLiveData
import com.torvenia.common.base.BaseViewModel
import com.torvenia.zjs.ugc.model.bean.UgcTopic

class UgcTopicViewModel : BaseViewModel<TopicRepository>() {
    val topicDetail = MutableLiveData<UgcTopic>()
    fun loadTopicDetail(labelId: String?) {
        launch {
            topicDetail.value = mRepository.getTopicDetail(labelId)
        }
    }
}
