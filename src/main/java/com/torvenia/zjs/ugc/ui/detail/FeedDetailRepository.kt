/*
 * Wraps the UgcApi calls for the feed detail screen. Each suspend method builds any request object
 * it needs, awaits the matching UgcApi call and returns what apiData() yields, typed as nullable.
 * The class holds no state, so the methods are independent and can be called in any order.
 */
package com.torvenia.zjs.ugc.ui.detail

import com.torvenia.common.network.ApiResult
import com.torvenia.zjs.model.BlacklistRequest
import com.torvenia.zjs.model.QiNiuToken
import com.torvenia.zjs.ugc.model.api.UgcApi
import com.torvenia.zjs.ugc.model.bean.CommentReq
import com.torvenia.zjs.ugc.model.bean.FeedComment
import com.torvenia.zjs.ugc.model.bean.FeedCommentResp
import com.torvenia.zjs.ugc.model.bean.LikeReq
import com.torvenia.zjs.ugc.model.bean.SaveShareDTO
import com.torvenia.zjs.ugc.model.data.entity.Feed
import com.torvenia.zjs.ugc.model.data.entity.LikeInfo

class FeedDetailRepository {

    /** 获取动态评论列表 */
    suspend fun getCommentPageData(feedId: String, page: Int): FeedCommentResp? {
        // Page size is fixed at 20 per request; page is forwarded unchanged.
        return UgcApi.getCommentList(feedId, page, 20).apiData()
    }

    /** 动态点赞或取消点赞 */
    suspend fun saveOrCancelLike(feedId: String): LikeInfo? {
        // The request carries only the feed id, so whether this likes or unlikes is not chosen
        // here.
        val req = LikeReq(feedId)
        return UgcApi.saveOrCancelLike(req).apiData()
    }

    /** 获取动态详情 */
    suspend fun getDynamicById(id: String): Feed? {
        return UgcApi.getDynamicById(id).apiData()
    }

    /** 获取七牛云上传token */
    suspend fun getQiNiuUploadToken(fileName: String?, fileType: String?, folder: String?): QiNiuToken? {
        // All three arguments may be null and are forwarded as given.
        return UgcApi.getQiNiuUploadToken(fileName, fileType, folder).apiData()
    }

    /** 分享保存 */
    suspend fun saveShare(dto: SaveShareDTO): Any? {
        return UgcApi.saveShare(dto).apiData()
    }

    /** 评论动态 */
    suspend fun saveComment(comment: CommentReq): FeedComment? {
        return UgcApi.saveComment(comment).apiData()
    }

    /**
     * 用户屏蔽/拉黑
     *
     * @param id 用户ID
     */
    suspend fun saveUserScreening(id: Long): Any? {
        // The first constructor argument is always null here; only the user id is supplied.
        val request = BlacklistRequest(null, id)
        return UgcApi.saveUserScreening(request).apiData()
    }
}
