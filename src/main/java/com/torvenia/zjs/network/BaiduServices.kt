/*
 * Declares the Retrofit endpoints for token retrieval and image processing, each returning the raw
 * response body as a JSONObject stream. The token call sends its credentials as query parameters.
 * The image calls are form-encoded: the access token goes in the query, and the base64 image, plus
 * a style option where present, goes in form fields.
 */
package com.torvenia.zjs.network

import io.reactivex.Observable
import org.json.JSONObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

interface BaiduServices {

    /**
     * 百度识图 Authorization
     */
    @POST("oauth/2.0/token")
    fun getBaiduAuthToken(
        @Query("grant_type") grantType: String,
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String
    ): Observable<JSONObject>

    /**
     * 人物动漫化
     */
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/selfie_anime")
    fun selfieAnime(@Query("access_token") token: String, @Field("image") base64: String): Observable<JSONObject>

    /**
     * 图像风格转换
     */
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/style_trans")
    fun styleTrans(
        @Query("access_token") token: String,
        @Field("image") base64: String,
        @Field("option") option: String
    ): Observable<JSONObject>
}
