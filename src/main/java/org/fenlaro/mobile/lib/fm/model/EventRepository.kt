/*
 * Fetches event details and paged event audio lists by calling FmApi suspend endpoints and
 * returning each response's apiData(), keeping no state of its own.
 */
package org.fenlaro.mobile.lib.fm.model

import com.torvenia.common.utils.ConstanceValue
import org.fenlaro.mobile.lib.fm.model.api.FmApi
import org.fenlaro.mobile.lib.fm.model.bean.ActivityDetailWp
import org.fenlaro.mobile.lib.fm.model.bean.EventDetailAudioList
import org.fenlaro.mobile.lib.fm.model.bean.FmPageAudioRequest

class EventRepository {

    // 获取活动详情
    suspend fun getEventDetail(eventId:String): ActivityDetailWp {
        return FmApi.getActivityDetailWp(eventId).apiData()
    }

    suspend fun getActivityPageLists(page:Int,activityId:String,sort:String): EventDetailAudioList {
        // Page size always comes from ConstanceValue.pageSize, the fourth argument is fixed at 0,
        // and sort is passed through unchanged.
        val fmPageRequest = FmPageAudioRequest(page,ConstanceValue.pageSize,activityId,0, sort)
        return FmApi.getActivityPageLists(fmPageRequest).apiData()
    }


    // 根据阅读id获取活动详情
    suspend fun getActivityDetailByReadTextId(id:String): ActivityDetailWp {
        return FmApi.getActivityDetailByReadTextId(id).apiData()
    }

}
