package org.fenlaro.mobile.lib.fm.model

import org.fenlaro.mobile.lib.fm.model.api.FmApi

class ShareRepository {

    /**
     * 获取二维码
     */
    suspend fun getMiniCode(content: String): String? {
        return FmApi.getMiniCode(content).apiData()
    }

    /**
     * 获取小程序码
     */
    suspend fun getMiniWxaCode(scene: String, page: Int): String? {
        // scene and page are forwarded unchanged. The result is a String.
        return FmApi.getMiniWxaCode(scene, page).apiData()
    }
}
