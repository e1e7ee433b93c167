/*
 * Fetches feed pages and toggles likes through UgcApi, unwrapping each response with apiData().
 * Page loading picks one of two endpoints, and each is asked for 20 items.
 */
package com.torvenia.zjs.ugc.ui.home

import android.text.TextUtils
import com.torvenia.zjs.ugc.model.api.UgcApi
import com.torvenia.zjs.ugc.model.bean.FeedList
import com.torvenia.zjs.ugc.model.bean.LikeReq
import com.torvenia.zjs.ugc.model.data.entity.LikeInfo

class FeedRepository {

    suspend fun loadPageData(
        channelId: String?,
        channelCategoryId: String?,
        userId: String?,
        pageNum: Int
    ): FeedList? {
        // Falls back to the user endpoint only when both channel ids are null or empty; one
        // non-empty id is enough to pick the channel endpoint.
        return if (TextUtils.isEmpty(channelId) && TextUtils.isEmpty(channelCategoryId)) {
            // 无频道信息时按用户ID加载
            UgcApi.getDynamicListPageByUserId(userId, pageNum, 20).apiData()
        } else {
            // 按频道加载
            UgcApi.getDynamicListPageByChannelId(
                channelId,
                channelCategoryId,
                pageNum,
                20
            ).apiData()
        }
    }

    suspend fun saveOrCancelLike(feedId: String): LikeInfo {
        return UgcApi.saveOrCancelLike(LikeReq(feedId)).apiData()
    }

    companion object {

    }
}
