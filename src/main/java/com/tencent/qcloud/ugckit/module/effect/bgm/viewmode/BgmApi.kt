/*
 * Singleton that hands every ApiService call to a Retrofit proxy built with the shared ugc client
 * and base URL.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm.viewmode

import com.torvenia.common.network.builder
import com.torvenia.common.network.ugcClient
import com.torvenia.common.utils.ConstanceValue

object BgmApi : ApiService by (builder.client(ugcClient).baseUrl(ConstanceValue.apiBaseUrl).build().create(
    ApiService::class.java))
