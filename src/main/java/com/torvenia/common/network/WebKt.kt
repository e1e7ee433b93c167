/*
 * Builds the shared Retrofit instance and the OkHttpClient variants used for network calls. Each
 * client starts from createClientBuilder, which sets six-second timeouts and body logging. Each
 * then adds its own interceptor: client and ugcClient stamp version, device and token headers,
 * cfdaClient appends an appid query parameter, and baiduClient adds nothing. retrofit uses client
 * with the Gson and RxJava2 factories. Everything except deviceId and appVersion is built lazily
 * on first use.
 */
@file:JvmName("WebKt")

package com.torvenia.common.network

import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.getAppVersionCode
import com.torvenia.common.utils.getDeviceId
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Not lazy: computed when this file's class first loads, so BaseApp.INSTANCE must be set before
 * any member here is touched.
 */
val deviceId = BaseApp.INSTANCE.contentResolver.getDeviceId()
val appVersion = BaseApp.INSTANCE.applicationContext.getAppVersionCode().toString()

val retrofit: Retrofit by lazy {
    builder.client(client).baseUrl(ConstanceValue.apiBaseUrl).build()
}

val builder: Retrofit.Builder by lazy {
    Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
}

val client: OkHttpClient by lazy {
    createClientBuilder().addInterceptor(headerInterceptor).build()
}

val cfdaClient: OkHttpClient by lazy {
    createClientBuilder().addInterceptor(ParamsInterceptor()).build()
}

val ugcClient: OkHttpClient by lazy {
    createClientBuilder().addInterceptor(headerInterceptor).build()
}

val baiduClient: OkHttpClient by lazy {
    createClientBuilder().build()
}

/**
 * The token is read on every request, while version and device id stay fixed from load time.
 */
private val headerInterceptor: Interceptor by lazy {
    Interceptor {
        it.proceed(it.request().newBuilder()
                .header("APP-VERSION", appVersion)
                .header("CALL-SOURCE", "ANDROID")
                .header("DEVICE-ID", deviceId)
                .header("token", BaseApp.INSTANCE.getToken())
                .build())
    }
}

private fun createClientBuilder(): OkHttpClient.Builder {
    val builder = OkHttpClient.Builder()
            .connectTimeout(6, TimeUnit.SECONDS)
            .readTimeout(6, TimeUnit.SECONDS)
            .writeTimeout(6, TimeUnit.SECONDS)

    val loggingInterceptor = HttpLoggingInterceptor()
    loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
    // Logging is added before the per-client interceptors, so it runs first and logs requests
    // without the headers or parameters those interceptors add.
    builder.addInterceptor(loggingInterceptor)
    return builder
}
