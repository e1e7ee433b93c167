/*
 * Provides a singleton client for the token and image-processing endpoints. A private Retrofit
 * proxy does the HTTP work. It is built with an RxJava2 call adapter, a JSON converter, the
 * baiduClient HTTP client and the configured base URL. Each override only forwards its arguments
 * to that proxy.
 */
package com.torvenia.zjs.network

import com.torvenia.common.network.baiduClient
import com.torvenia.common.utils.ConstanceValue
import io.reactivex.Observable
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.Field
import retrofit2.http.Query

object BaiduApi : BaiduServices {

    const val API_KEY = "YOUR_BAIDU_API_KEY"

    const val SECRET_KEY = "YOUR_BAIDU_SECRET_KEY"

    /**
     * Grant type for the OAuth2 client-credentials flow, sent as grant_type when a token is
     * requested.
     */
    const val GRANT_TYPE = "client_credentials"

    /**
     * Built once, when the object is first accessed, and shared by every forwarded call.
     */
    private val delegate = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(JsonConverterFactory())
            .client(baiduClient)
            .baseUrl(ConstanceValue.aipBaseUrl)
            .build().create(BaiduServices::class.java)

    override fun getBaiduAuthToken(
            @Query("grant_type") grantType: String,
            @Query("client_id") clientId: String,
            @Query("client_secret") clientSecret: String
    ): Observable<JSONObject> = delegate.getBaiduAuthToken(grantType, clientId, clientSecret)

    override fun selfieAnime(@Query("access_token") token: String, @Field("image") base64: String): Observable<JSONObject> {
        return delegate.selfieAnime(token, base64)
    }

    override fun styleTrans(
            @Query("access_token") token: String,
            @Field("image") base64: String,
            @Field("option") option: String
    ): Observable<JSONObject> {
        return delegate.styleTrans(token, base64, option)
    }
}
