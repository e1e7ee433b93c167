/*
 * Declares the Retrofit endpoints of the UGC backend: posting and paging dynamics, likes,
 * comments, user and topic lookups, channels, shares, upload tokens, operation checks, the
 * blacklist and reports. All but saveUserReport are suspend functions returning ApiResult, so they
 * must be called from a coroutine. saveUserReport instead returns an RxJava Observable, which does
 * nothing until it is subscribed to. Paged queries send the page number as current and the page
 * size as size. Retrofit leaves a null query argument out of the URL, so a null channelId, labelId
 * or userId omits that parameter entirely.
 */
package com.torvenia.zjs.ugc.model.api

import com.torvenia.common.network.ApiResult
import com.torvenia.zjs.model.BlacklistRequest
import com.torvenia.zjs.model.MyBlacklist
import com.torvenia.zjs.model.QiNiuToken
import com.torvenia.zjs.model.ReportRequest
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.ugc.model.bean.AIVideoCreateParam
import com.torvenia.zjs.ugc.model.bean.CommentReq
import com.torvenia.zjs.ugc.model.bean.FeedComment
import com.torvenia.zjs.ugc.model.bean.FeedCommentResp
import com.torvenia.zjs.ugc.model.bean.FeedList
import com.torvenia.zjs.ugc.model.bean.LikeReq
import com.torvenia.zjs.ugc.model.bean.SaveDynamicReq
import com.torvenia.zjs.ugc.model.bean.SaveShareDTO
import com.torvenia.zjs.ugc.model.bean.UgcChannelList
import com.torvenia.zjs.ugc.model.bean.UgcOperateAuth
import com.torvenia.zjs.ugc.model.bean.UgcTopic
import com.torvenia.zjs.ugc.model.bean.UgcUser
import com.torvenia.zjs.ugc.model.data.entity.Feed
import com.torvenia.zjs.ugc.model.data.entity.LikeInfo

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Relative paths resolve against the base URL set in UgcApi. getParamValueByKey starts with a
 * slash, so Retrofit resolves it from the host root and drops any path part of that base URL.
 * Parameters named topicId are sent as the labelId query parameter.
 */
interface ApiService {
    /**
     * 保存动态
     */
    @POST("ugc/dynamic/saveDynamic")
    suspend fun saveDynamic(@Body req: SaveDynamicReq): ApiResult<Any>

    /**
     * 分页查询频道下的动态
     */
    @GET("ugc/dynamic/getDynamicListPageByChannelId")
    suspend fun getDynamicListPageByChannelId(@Query("channelId") channelId: String?, @Query("labelId") topicId: String?, @Query("current") page: Int, @Query("size") size: Int): ApiResult<FeedList>

    /**
     * 根据id查询动态
     */
    @GET("ugc/dynamic/getDynamicById")
    suspend fun getDynamicById(@Query("id") feedId: String): ApiResult<Feed>

    /**
     * 点赞或取消点赞
     */
    @POST("ugc/dynamic/like/saveOrCancelLike")
    suspend fun saveOrCancelLike(@Body req: LikeReq): ApiResult<LikeInfo>

    /**
     * 获取评论列表
     */
    @GET("ugc/dynamic/comment/getCommentList")
    suspend fun getCommentList(@Query("dynamicId") dynamicId: String, @Query("current") page: Int, @Query("size") size: Int): ApiResult<FeedCommentResp>

    /**
     * 保存评论
     */
    @POST("ugc/dynamic/comment/saveComment")
    suspend fun saveComment(@Body req: CommentReq): ApiResult<FeedComment>

    /**
     * 根据id获取用户信息
     */
    @GET("user/getUserInfoByUserId")
    suspend fun getUserInfoByUserId(@Query("userId") userId: String): ApiResult<UgcUser>

    /**
     * 根据标签id获取标签信息
     */
    @GET("ugc/label/detail")
    suspend fun getTopicDetail(@Query("labelId") topicId: String?): ApiResult<UgcTopic>

    /**
     * 根据用户ID分页查询动态
     */
    @GET("ugc/dynamic/getDynamicListPageByUserId")
    suspend fun getDynamicListPageByUserId(@Query("userId") userId: String?, @Query("current") page: Int, @Query("size") size: Int): ApiResult<FeedList>

    /**
     * 查询频道列表
     */
    @GET("ugc/channel/getChannelList")
    suspend fun getChannelList(): ApiResult<List<UgcChannelList>>

    /**
     * 根据key查询参数值
     */
    @GET("/getParamValueByKey")
    suspend fun getParamValueByKey(@Query("paramKey") paramKey: String): ApiResult<String>

    /**
     * Records a share. The SaveShareDTO is sent as the request body, and the payload is typed Any,
     * so callers get no typed data back beyond the ApiResult wrapper.
     */
    @POST("ugc/dynamic/share/saveShare")
    suspend fun saveShare(@Body dto: SaveShareDTO): ApiResult<Any>

    /**
     * Fetches the user profile, passing token, appid, timestamp and sign as query parameters.
     * Unlike the nullable arguments of getQiNiuUploadToken, all four are non-null and are always
     * present in the URL.
     */
    @GET("user/getUserInfo")
    suspend fun getUserInfo(
        @Query("token") token: String,
        @Query("appid") appid: String,
        @Query("timestamp") timestamp: String,
        @Query("sign") sign: String
    ): ApiResult<UserInfo>

    /**
     * 获取七牛token
     */
    @GET("qiniu/getUploadToken")
    suspend fun getQiNiuUploadToken(
        @Query("appid") appid: String?,
        @Query("timestamp") timestamp: String?,
        @Query("sign") sign: String?
    ): ApiResult<QiNiuToken>


    /**
     * 保存视频动态
     */
    @POST("ugc/videodynamic/addUserVideo")
    suspend fun saveVideoDynamic(@Body req: SaveDynamicReq): ApiResult<Any>

    /**
     * AI视频
     */
    @POST("ugc/videodynamic")
    suspend fun aiVideoCreate(@Body param: AIVideoCreateParam): ApiResult<Any>

    /**
     * UGC操作权限(校验用户是否允许操作)
     */
    @GET("ugc/user/isAllowOperate")
    suspend fun isAllowOperate(@Query("type") type: Int): ApiResult<UgcOperateAuth>

    /**
     * 保存用户黑名单
     */
    @POST("ugc/screening/saveUserScreening")
    suspend fun saveUserScreening(@Body request: BlacklistRequest): ApiResult<Any>

    /**
     * 修改用户黑名单
     */
    @POST("ugc/screening/updateUserScreening")
    suspend fun updateUserScreening(@Body request: BlacklistRequest): ApiResult<Any>

    /**
     * 查询用户的黑名单列表
     */
    @GET("ugc/screening/getUserScreeningList")
    suspend fun getUserScreeningList(): ApiResult<List<MyBlacklist>>


    /**
     * 保存用户举报
     */
    @POST("ugc/user/report/saveUserReport")
    fun saveUserReport(@Body request: ReportRequest): Observable<ResultResponse<Any?>>

}
