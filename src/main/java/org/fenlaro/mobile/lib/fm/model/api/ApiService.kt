/*
 * Declares the Retrofit contract for the FM module: each suspend method maps to one HTTP request,
 * resolved against the base URL that FmApi supplies when it builds the implementation. Endpoints
 * under ningting/ answer in an FmApiResult wrapper and mostly page with pageNum and length, while
 * the fm/ endpoints answer in ApiResult and page with pageNum and pageSize. @Path values are put
 * into the URL, @Query values become query parameters and @Body objects are serialized as the
 * request body. A list-valued @Query is sent as one repeated parameter per element, so ["a","b"]
 * becomes topAlbumIdList=a&topAlbumIdList=b, and an empty list adds nothing. Because the methods
 * suspend and return bodies rather than Response, a non-2xx status or a network failure surfaces
 * as a thrown exception, not as a wrapper.
 */
package org.fenlaro.mobile.lib.fm.model.api

import com.torvenia.common.network.ApiResult
import com.torvenia.common.network.FmApiResult
import com.torvenia.common.network.PageT
import com.lzx.starrysky.provider.SongInfo
import org.fenlaro.mobile.lib.fm.model.bean.ActivityDetailWp
import org.fenlaro.mobile.lib.fm.model.bean.Album
import org.fenlaro.mobile.lib.fm.model.bean.AlbumList
import org.fenlaro.mobile.lib.fm.model.bean.AlbumWp
import org.fenlaro.mobile.lib.fm.model.bean.AudioList
import org.fenlaro.mobile.lib.fm.model.bean.EventDetailAudioList
import org.fenlaro.mobile.lib.fm.model.bean.EventList
import org.fenlaro.mobile.lib.fm.model.bean.FmHome
import org.fenlaro.mobile.lib.fm.model.bean.FmHomeItem
import org.fenlaro.mobile.lib.fm.model.bean.FmPageAudioRequest
import org.fenlaro.mobile.lib.fm.model.bean.FmPageRequest
import org.fenlaro.mobile.lib.fm.model.bean.FmPageSearchRequest
import org.fenlaro.mobile.lib.fm.model.bean.LayoutAudio
import org.fenlaro.mobile.lib.fm.model.bean.ReadBannerResp
import org.fenlaro.mobile.lib.fm.model.bean.ReadText
import org.fenlaro.mobile.lib.fm.model.bean.TextAlbum
import org.fenlaro.mobile.lib.fm.model.bean.TrackList
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Internal, so only this module reaches these endpoints, through FmApi. Retrofit needs the
 * declarations on an interface to generate the proxy that FmApi forwards to.
 */
internal interface ApiService {

    /**
     * 公众号输入平台分配的文章id 查询详情
     */
    @GET("ningting/api/activity/{readTextId}")
    suspend fun getActivityDetailByReadTextId(
        @Path("readTextId") readTextId: String,
    ): FmApiResult<ActivityDetailWp>

    /**
     * 微信小程序计算页面
     */
    @GET("ningting/api/activity/detail")
    suspend fun getActivityDetailWp(
        @Query("activityId") activityId: String,
    ): FmApiResult<ActivityDetailWp>

    /**
     * 活动 or 专题分页
     */
    @POST("ningting/api/activity/page")
    suspend fun getActivityLists(
        @Body body: FmPageRequest,
    ): FmApiResult<EventList>

    /**
     * 微信小程序活动音频分页
     */
    @POST("ningting/api/audio/activity/page")
    suspend fun getActivityPageLists(
        @Body body: FmPageAudioRequest,
    ): FmApiResult<EventDetailAudioList>

    /**
     * 专辑 分页
     */
    @GET("ningting/api/album/page")
    suspend fun getAlbumPage(
        @Query("pageNum") pageNum: Int,
        @Query("length") length: Int,
        @Query("topAlbumIdList") topAlbumIdList: ArrayList<String>,
    ): FmApiResult<PageT<AlbumList>>

    /**
     * 微信小程序 获取专辑详情内容
     */
    @GET("ningting/api/album")
    suspend fun getAlbumWp(
        @Query("fmAlbumId") fmAlbumId: String,
    ): FmApiResult<AlbumWp>

    /**
     * Takes no parameters and returns the whole album list in one ApiResult, with no paging. The
     * path says getAlbumList while the Kotlin name is getAlbumsList, so a search by either
     * spelling alone misses the other.
     */
    @GET("fm/getAlbumList")
    suspend fun getAlbumsList(): ApiResult<List<Album>>

    /**
     * 查询电台详情
     */
    @GET("ningting/api/audio/detail")
    suspend fun getAudioDetail(
        @Query("fmAudioId") fmAudioId: String
    ): FmApiResult<SongInfo>


    /**
     * 音频-分页查询
     */
    @GET("ningting/api/audio/layout/page")
    suspend fun getAudioLayoutPage(
        @Query("pageNum") pageNum: Int,
        @Query("length") length: Int,
        @Query("layoutId") layoutId: String,
        @Query("orderType") orderType: Int,
    ): FmApiResult<PageT<LayoutAudio>>

    /**
     * Fetches a single Album. The Kotlin parameter id is sent under the query name fmAlbumId, so
     * getBatch("42") requests fm/getAlbumById?fmAlbumId=42.
     */
    @GET("fm/getAlbumById")
    suspend fun getBatch(@Query("fmAlbumId") id: String): ApiResult<Album>

    /**
     * 获取专辑详情
     */
    @GET("ningting/fm/fmTextAlbum/api/detail/{textAlbumId}")
    suspend fun getFmTextAlbumDetail(
        @Path("textAlbumId") textAlbumId: String
    ): FmApiResult<TextAlbum>

    /**
     * 获取专辑分页
     */
    @GET("ningting/fm/fmTextAlbum/api/page")
    suspend fun getFmTextAlbumPage(
        @Query("pageNum") pageNum: Int,
        @Query("length") length: Int,
        @Query("topIdList") topIdList: ArrayList<String>,
    ): FmApiResult<PageT<TextAlbum>>


    /**
     * 查询首页(旧)
     */
    @GET("ningting/api/home")
    suspend fun getHome(): FmApiResult<FmHome>

    /**
     * 查询首页(新)
     */
    @GET("ningting/api/home/detail")
    suspend fun getHomeDetail(): FmApiResult<List<FmHomeItem>>

    /**
     * 查询最近专辑信息
     */

    @GET("fm/getLastPlayTracks")
    suspend fun getLastPlayTracks(
        @Query("fmAlbumId") fmAlbumId: String,
        @Query("sort") sort: String,
        @Query("fmAudioId") fmAudioId: String,
        @Query("pageSize") pageSize: Int)
    : ApiResult<TrackList>

    /**
     * 小程序电台海报获取
     */

    @GET("ningting/api/mini/code")
    suspend fun getMiniCode(
        @Query("fmAudioId") fmAudioId: String
    ): FmApiResult<String>

    /**
     * 小程序电台海报获取
     */

    @GET("ningting/api/mini/wxacode")
    suspend fun getMiniWxaCode(
        @Query("id") id: String,
        @Query("type") type: Int
    ): FmApiResult<String>

    /**
     * 文章分页
     */
    @GET("ningting/api/readtext/page")
    suspend fun getReadTextPage(
        @Query("pageNum") pageNum: Int,
        @Query("length") length: Int,
        @Query("textAlbumId") textAlbumId: String,
    ): FmApiResult<PageT<ReadText>>

    /**
     * 获取首页读书的会 顶部的轮播图
     */

    @GET("ningting/api/reader/top")
    suspend fun getReadTopBanner(): FmApiResult<ReadBannerResp>


    /**
     * 查询音频分页
     */
    @POST("ningting/api/reader/audio")
    suspend fun getReaderAudioLists(
        @Body body: FmPageSearchRequest,
    ): FmApiResult<AudioList>


    /**
     * Pages an album's tracks with pageSize rather than the length used by the ningting/ pagers,
     * so the two styles are not interchangeable. sort goes out verbatim as text and is not checked
     * on this side.
     */
    @GET("fm/getFmAudioPageList")
    suspend fun getTracks(
        @Query("fmAlbumId") fmAlbumId: String,
        @Query("sort") sort: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResult<TrackList>


}
