/*
 * OkHttp interceptor that adds the ConstanceValue.signKey value as an appid query parameter to
 * every request.
 */
package com.torvenia.common.network

import com.torvenia.common.utils.ConstanceValue
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ParamsInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // addQueryParameter appends, so any existing appid parameter stays and a second one is
        // added.
        val url = request.url().newBuilder()
                .addQueryParameter("appid", ConstanceValue.signKey)
                .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
