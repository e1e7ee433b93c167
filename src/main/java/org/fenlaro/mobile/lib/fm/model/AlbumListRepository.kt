/*
 * Fetches the album list from FmApi and returns its apiData() result, which may be null.
 */
package org.fenlaro.mobile.lib.fm.model

import org.fenlaro.mobile.lib.fm.model.api.FmApi
import org.fenlaro.mobile.lib.fm.model.bean.Album

/**
 * 专辑列表 数据仓库
 */
class AlbumListRepository {

    suspend fun getAlbumsList(): List<Album>? {
        return FmApi.getAlbumsList().apiData()
    }
}
