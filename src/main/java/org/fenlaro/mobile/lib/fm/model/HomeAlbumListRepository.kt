/*
 * Fetches a page of albums through FmApi, passing page number, size and the exclude list unchanged
 * and returning apiData(), which the signature allows to be null.
 */
package org.fenlaro.mobile.lib.fm.model

import com.torvenia.common.network.PageT
import org.fenlaro.mobile.lib.fm.model.api.FmApi
import org.fenlaro.mobile.lib.fm.model.bean.AlbumList

/**
 * 专辑列表 接口
 *
 */
class HomeAlbumListRepository {

    /**
     * 获取专辑列表
     */
    suspend fun getAlbumPage(pageNum: Int, pageSize: Int, exclude: ArrayList<String>): PageT<AlbumList>? {
        return FmApi.getAlbumPage(pageNum, pageSize, exclude).apiData()
    }
}
