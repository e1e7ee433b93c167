/*
 * Fetches FM home content (home items, reading banner, paged reading and event lists), each
 * through one FmApi suspend call whose apiData() result is returned as is.
 */
package org.fenlaro.mobile.lib.fm.model

import com.torvenia.common.utils.ConstanceValue
import org.fenlaro.mobile.lib.fm.model.api.FmApi
import org.fenlaro.mobile.lib.fm.model.bean.AudioList
import org.fenlaro.mobile.lib.fm.model.bean.EventList
import org.fenlaro.mobile.lib.fm.model.bean.FmHomeItem
import org.fenlaro.mobile.lib.fm.model.bean.FmPageRequest
import org.fenlaro.mobile.lib.fm.model.bean.FmPageSearchRequest
import org.fenlaro.mobile.lib.fm.model.bean.ReadBannerResp

class FmHomeRepository {
    // 首页
    suspend fun getHome(): List<FmHomeItem> {
        // Home data comes from getHomeDetail.
        return FmApi.getHomeDetail().apiData()
    }

    // 首页阅读banner
    suspend fun getReadTopBanner():ReadBannerResp {
        return FmApi.getReadTopBanner().apiData()
    }

    // 阅读列表
    suspend fun getReadLists(page:Int,search:String):AudioList {
        // Page size is fixed at ConstanceValue.pageSize, so callers choose only the page number
        // and search text.
        val fmPageRequest = FmPageSearchRequest(page,ConstanceValue.pageSize,search)
        return FmApi.getReaderAudioLists(fmPageRequest).apiData()
    }

    // 活动列表
    suspend fun getEventLists(page:Int):EventList {
        // The event request carries only the page and the fixed page size, with no search text.
        val fmPageRequest = FmPageRequest(page,ConstanceValue.pageSize)
        return FmApi.getActivityLists(fmPageRequest).apiData()
    }

}
