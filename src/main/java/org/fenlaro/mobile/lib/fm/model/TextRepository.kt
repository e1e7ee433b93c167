/*
 * Exposes the text-album endpoints as suspend calls that pass their arguments to FmApi and turn
 * each wrapped response into a nullable payload with apiData(), so callers never handle the result
 * wrapper.
 */
package org.fenlaro.mobile.lib.fm.model

import com.torvenia.common.network.PageT
import org.fenlaro.mobile.lib.fm.model.api.FmApi
import org.fenlaro.mobile.lib.fm.model.bean.ReadText
import org.fenlaro.mobile.lib.fm.model.bean.TextAlbum

/**
 * Holds no state, so one instance or many behave the same.
 */
class TextRepository {


    /**
     ** 获取专辑详情
     */
    suspend fun getFmTextAlbumDetail(textAlbumId: String): TextAlbum? =
        FmApi.getFmTextAlbumDetail(textAlbumId).apiData()


    /**
     ** 获取专辑分页
     */
    suspend fun getFmTextAlbumPage(pageNum: Int, length: Int, topIdList: ArrayList<String>): PageT<TextAlbum>? =
        FmApi.getFmTextAlbumPage(pageNum, length, topIdList).apiData()

    /**
     * 文章分页
     */
    suspend fun getReadTextPage(pageNum: Int, length: Int, textAlbumId: String): PageT<ReadText>? =
        FmApi.getReadTextPage(pageNum, length, textAlbumId).apiData()


}
