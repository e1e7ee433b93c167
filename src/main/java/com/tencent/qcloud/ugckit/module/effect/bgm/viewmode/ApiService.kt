/*
 * Declares the two Retrofit endpoints for background audio: a POSTed paged list query and a GET of
 * audio categories, both suspending.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm.viewmode

import com.torvenia.common.network.ApiResult
import com.torvenia.common.network.PageT
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {
    @POST("fm/fmBgAudio/pageBgAudios")
    suspend fun getBgmAudioList(@Body req: BgmPageReq): ApiResult<PageT<MusicInfo>>
    @GET("fm/fmBgAudio/listBgAudioTypes")
    suspend fun listBgmAudioCategory(): ApiResult<List<AudioCategory>>
}
