/*
 * Supplies album-detail data from two sources: the history and album-sort DAOs taken lazily from
 * FmDatabase, and FmApi calls whose responses are unwrapped with apiData(). Play history gives the
 * last track, lookups by track id and the per-id percent. The album-sort DAO stores and reads the
 * chosen sort per album id. Both track-list methods turn the sort string into the API's sort code
 * and request pages of 20.
 */
package org.fenlaro.mobile.lib.fm.model

import com.lzx.starrysky.provider.SongInfo
import org.fenlaro.mobile.lib.fm.model.api.FmApi
import org.fenlaro.mobile.lib.fm.model.bean.ActivityDetailWp
import org.fenlaro.mobile.lib.fm.model.bean.Album
import org.fenlaro.mobile.lib.fm.model.bean.AlbumSort
import org.fenlaro.mobile.lib.fm.model.bean.AlbumWp
import org.fenlaro.mobile.lib.fm.model.bean.PlayHistoryBean
import org.fenlaro.mobile.lib.fm.model.bean.TrackList
import org.fenlaro.mobile.lib.fm.model.data.FmAlbumSortDao
import org.fenlaro.mobile.lib.fm.model.data.FmDatabase
import org.fenlaro.mobile.lib.fm.model.data.FmPlayHistoryDao

/**
 * 专辑详情 数据仓库
 */
class AlbumDetailRepository {

    // 播放记录
    private val historyDao: FmPlayHistoryDao by lazy {
        FmDatabase.historyDao
    }

    private val albumSortDao: FmAlbumSortDao by lazy {
        FmDatabase.albumSortDao
    }

    /**
     * Takes the first entry of the DAO result, so a null or empty list both give null.
     */
    suspend fun getLastTrack(): PlayHistoryBean? {
        val queryPlayHistory = historyDao.getLastTrack()
        return queryPlayHistory?.firstOrNull()
    }

    /**
     * The id must parse as a Long; a non-numeric string makes toLong throw NumberFormatException
     * before the DAO is reached.
     */
    suspend fun getTrackById(id: String): List<PlayHistoryBean>? {
        return historyDao.getTrackById(id.toLong())
    }

    suspend fun getAudioDetailWp(id: String): SongInfo {
        return FmApi.getAudioDetail(id).apiData()
    }

    /**
     * Same toLong rule as getTrackById; limit is passed through unchanged to bound the rows
     * returned.
     */
    suspend fun queryPlayHistoryDesc(id: String, limit: Int): List<PlayHistoryBean>? {
        return historyDao.queryPlayHistoryDesc(id.toLong(), limit)
    }

    suspend fun getLastPlayTracks(albumId: String, sort: String, lastId: String): TrackList? {
        // Only "time_desc" maps to "0"; any other value maps to "1".
        val sortType = if ("time_desc" == sort) "0" else "1"
        // Pages are anchored on lastId rather than a page index, with 20 tracks requested.
        return FmApi.getLastPlayTracks(albumId, sortType, lastId, 20).apiData()
    }

    /**
     * This is not a suspend function, so the DAO query runs on whichever thread calls it.
     */
    fun getPercentById(id: Long): Int? {
        return historyDao.getPercentById(id)
    }

    fun getSort(id: Long): String? {
        return albumSortDao.getSort(id)
    }

    fun insert(albumSort: AlbumSort): Long {
        return albumSortDao.insert(albumSort)
    }

    suspend fun getBatch(ids: String): Album? {
        return FmApi.getBatch(ids).apiData()
    }

    suspend fun getTracks(albumId: String, sort: String, page: Int): TrackList? {
        // Same sort mapping as getLastPlayTracks, but paged by page number with 20 tracks per
        // page.
        val sortType = if ("time_desc" == sort) "0" else "1"
        return FmApi.getTracks(albumId, sortType, page, 20).apiData()
    }

    suspend fun getAlbumWp(albumId: String): AlbumWp {
        return FmApi.getAlbumWp(albumId).apiData()
    }

    suspend fun getActivityDetailWp(id: String): ActivityDetailWp {
        return FmApi.getActivityDetailWp(id).apiData()
    }

    suspend fun getActivityDetailByReadTextId(readTextId: String): ActivityDetailWp? {
        return FmApi.getActivityDetailByReadTextId(readTextId).apiData()
    }
}
