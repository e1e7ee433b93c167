/*
 * Provides a single ApiService whose calls all go to one Retrofit proxy, built with ugcClient and
 * the API base URL.
 */
package com.torvenia.zjs.ugc.model.api

import com.torvenia.common.network.builder
import com.torvenia.common.network.ugcClient
import com.torvenia.common.utils.ConstanceValue

object UgcApi : ApiService by
    builder.client(ugcClient).baseUrl(ConstanceValue.apiBaseUrl).build().create(ApiService::class.java)
