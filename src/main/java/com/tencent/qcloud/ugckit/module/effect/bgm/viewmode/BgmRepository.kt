/*
 * Wraps both API calls, builds each page request with the fixed size of 20, and unwraps results
 * through apiData into nullable values.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm.viewmode

import com.torvenia.common.network.PageT

class BgmRepository {
    companion object {
        const val PAGE_SIZE = 20
    }

    suspend fun getBgmAudioList(bgAudioType: String="", pageNum: Int = 1):PageT<MusicInfo>? {
        val req = BgmPageReq(pageNum,PAGE_SIZE,bgAudioType)
        return BgmApi.getBgmAudioList(req).apiData()
    }

    suspend fun listBgmAudioCategory(): List<AudioCategory>? {
        return BgmApi.listBgmAudioCategory().apiData()
    }
}
