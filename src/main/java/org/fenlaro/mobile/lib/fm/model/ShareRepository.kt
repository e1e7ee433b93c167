package org.fenlaro.mobile.lib.fm.model

import org.fenlaro.mobile.lib.fm.model.api.FmApi

class ShareRepository {

    /**
     * 获取二维码
     */
    suspend fun getMiniCode(fmAudioId: String): String? {
        return FmApi.getMiniCode(fmAudioId).apiData()
    }

    /**
     * 获取小程序码
     */
    suspend fun getMiniWxaCode(id: String, type: Int): String? {
        // id and type are forwarded unchanged. The result is a String.
        return FmApi.getMiniWxaCode(id, type).apiData()
    }
}
