/*
 * Holds background-audio screen state in LiveData: the category list and paged music results
 * fetched through the repository inside launch blocks. loadBgm switches category, resets paging
 * and fetches the first page; further getBgmAudioList calls fetch the pages after it.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm.viewmode

import androidx.lifecycle.MutableLiveData
import com.torvenia.common.base.BaseViewModel
import com.torvenia.common.base.NetworkState
import com.torvenia.common.network.PageT

class BgmMusicViewModel(
) : BaseViewModel<BgmRepository>() {
    var netState = MutableLiveData<NetworkState>()
    var isLoadComplete = MutableLiveData<Boolean>()
    val musicListLiveData = MutableLiveData<PageT<MusicInfo>>()

    val categoryListData = MutableLiveData<List<AudioCategory>>()

    var currentAudioCateId = ""
    var downloadingId = ""
    var pageNum = 1

    fun getBgmAudioList() {
        launch {
            // Post-increment sends the current page and then advances, so pageNum 1 requests page
            // 1 and leaves 2 for the next call.
            musicListLiveData.value = mRepository.getBgmAudioList(currentAudioCateId, pageNum++)
        }
    }

    fun listBgmAudioCategory() {
        launch {
            categoryListData.value=mRepository.listBgmAudioCategory()
        }
    }

    fun loadBgm(bgAudioTypeId: String) {
        downloadingId=""
        pageNum=1
        currentAudioCateId=bgAudioTypeId
        getBgmAudioList()
    }
}
