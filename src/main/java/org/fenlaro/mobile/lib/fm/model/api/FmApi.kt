/*
 * Builds the Retrofit implementation of ApiService once and exposes it through a singleton that
 * also implements ApiService, so module code calls FmApi methods directly. Every override forwards
 * its arguments unchanged to delegate and returns the delegate's result. None of them adds
 * caching, retries or error handling, so exceptions thrown by the generated call pass straight to
 * the caller. Callers such as TextRepository unwrap the returned wrapper themselves.
 */
package org.fenlaro.mobile.lib.fm.model.api

import com.torvenia.common.network.ApiResult
import com.torvenia.common.network.FmApiResult
import com.torvenia.common.network.PageT
import com.torvenia.common.network.builder
import com.torvenia.common.network.ugcClient
import com.torvenia.common.utils.ConstanceValue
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

/**
 **类描述 接口封装调用
 */
internal object FmApi : ApiService {

    /**
     * Initialized once, on first access to FmApi, so ConstanceValue.apiBaseUrl is read at that
     * moment and later changes to it do not reach this instance. Retrofit's build() fails without
     * a base URL, and baseUrl() rejects one whose path does not end in a slash. The relative paths
     * in ApiService have no leading slash, so they resolve beneath that base path instead of the
     * host root.
     */
    private val delegate: ApiService = builder
        .client(ugcClient)
        .baseUrl(ConstanceValue.apiBaseUrl)
        .build()
        .create(ApiService::class.java)

    /**
     * The only override with a block body. It behaves the same as the expression-bodied forwards
     * below.
     */
    override suspend fun getActivityDetailByReadTextId(readTextId: String): FmApiResult<ActivityDetailWp> {
        return delegate.getActivityDetailByReadTextId(readTextId)
    }

    override suspend fun getActivityDetailWp(activityId: String): FmApiResult<ActivityDetailWp> =
        delegate.getActivityDetailWp(activityId)

    override suspend fun getActivityLists(body: FmPageRequest): FmApiResult<EventList> =
        delegate.getActivityLists(body)

    override suspend fun getActivityPageLists(body: FmPageAudioRequest): FmApiResult<EventDetailAudioList> =
        delegate.getActivityPageLists(body)

    /**
     * The same ArrayList is handed on, and Retrofit expands it into repeated topAlbumIdList
     * parameters only when the request is built.
     */
    override suspend fun getAlbumPage(
        pageNum: Int,
        length: Int,
        topAlbumIdList: ArrayList<String>,
    ): FmApiResult<PageT<AlbumList>> = delegate.getAlbumPage(pageNum, length, topAlbumIdList)

    override suspend fun getAlbumWp(fmAlbumId: String): FmApiResult<AlbumWp> =
        delegate.getAlbumWp(fmAlbumId)

    override suspend fun getAlbumsList(): ApiResult<List<Album>> =
        delegate.getAlbumsList()

    override suspend fun getAudioDetail(fmAudioId: String): FmApiResult<SongInfo> =
        delegate.getAudioDetail(fmAudioId)

    override suspend fun getAudioLayoutPage(
        pageNum: Int,
        length: Int,
        layoutId: String,
        orderType: Int,
    ): FmApiResult<PageT<LayoutAudio>> =
        delegate.getAudioLayoutPage(pageNum, length, layoutId, orderType)

    /**
     * Forwards id, which reaches the server as fmAlbumId.
     */
    override suspend fun getBatch(id: String): ApiResult<Album> =
        delegate.getBatch(id)

    override suspend fun getFmTextAlbumDetail(textAlbumId: String): FmApiResult<TextAlbum> =
        delegate.getFmTextAlbumDetail(textAlbumId)

    override suspend fun getFmTextAlbumPage(
        pageNum: Int,
        length: Int,
        topIdList: ArrayList<String>,
    ): FmApiResult<PageT<TextAlbum>> =
        delegate.getFmTextAlbumPage(pageNum, length, topIdList)

    override suspend fun getHome(): FmApiResult<FmHome> =
        delegate.getHome()

    override suspend fun getHomeDetail(): FmApiResult<List<FmHomeItem>> =
        delegate.getHomeDetail()

    /**
     * Arguments keep their declared order. fmAlbumId and fmAudioId are both Strings, so swapping
     * them at a call site still compiles but queries the wrong record.
     */
    override suspend fun getLastPlayTracks(
        fmAlbumId: String,
        sort: String,
        fmAudioId: String,
        pageSize: Int
    ): ApiResult<TrackList> =
        delegate.getLastPlayTracks(fmAlbumId, sort, fmAudioId, pageSize)

    override suspend fun getMiniCode(fmAudioId: String): FmApiResult<String> =
        delegate.getMiniCode(fmAudioId)

    /**
     * type is forwarded as a raw Int with no range check here.
     */
    override suspend fun getMiniWxaCode(id: String, type: Int): FmApiResult<String> =
        delegate.getMiniWxaCode(id, type)

    override suspend fun getReadTextPage(
        pageNum: Int,
        length: Int,
        textAlbumId: String,
    ): FmApiResult<PageT<ReadText>> = delegate.getReadTextPage(pageNum, length, textAlbumId)


    override suspend fun getReadTopBanner(): FmApiResult<ReadBannerResp> =
        delegate.getReadTopBanner()


    override suspend fun getReaderAudioLists(body: FmPageSearchRequest): FmApiResult<AudioList> =
        delegate.getReaderAudioLists(body)

    /**
     * pageNum and pageSize are both Int and are forwarded in declaration order, so a swapped call
     * compiles but requests a different page.
     */
    override suspend fun getTracks(
        fmAlbumId: String, sort: String, pageNum: Int, pageSize: Int
    ): ApiResult<TrackList> =
        delegate.getTracks(fmAlbumId, sort, pageNum, pageSize)

}
