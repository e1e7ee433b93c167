/*
 * Backs a feed detail screen, where each method launches a coroutine, calls the repository and
 * writes the result into a LiveData field for the screen to observe. getFeedDetailInfo loads feed
 * and the first comment page, which the like and block methods then read. A like toggle changes
 * the cached Feed in place and is also posted on the "user_like_updated" bus.
 */
package com.torvenia.zjs.ugc.ui.detail

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.base.BaseViewModel
import com.torvenia.common.base.NetworkState
import com.torvenia.zjs.ugc.model.bean.CommentReq
import com.torvenia.zjs.ugc.model.bean.FeedComment
import com.torvenia.zjs.ugc.model.bean.FeedCommentResp
import com.torvenia.zjs.ugc.model.bean.SaveShareDTO
import com.torvenia.zjs.ugc.model.data.entity.DynamicLikeVOS
import com.torvenia.zjs.ugc.model.data.entity.Feed
import com.torvenia.zjs.ugc.model.data.entity.LikeInfo

class FeedDetailViewModel : BaseViewModel<FeedDetailRepository>() {
    val netState = MutableLiveData<NetworkState>()
    val feedId = MutableLiveData<String>()
    val commentResult = MutableLiveData<FeedComment>()
    val commentList = MutableLiveData<FeedCommentResp>()
    val feed = MutableLiveData<Feed>()
    val blocked = MutableLiveData<Boolean>()

    fun saveShare(saveShareDTO: SaveShareDTO) {
        launch { mRepository.saveShare(saveShareDTO) }
    }


    /**
     * Runs only if checkLogin allows it; a null repository result ends the coroutine with no
     * change and no bus post.
     */
    fun saveOrCancelLike(feedId: String) {
        checkLogin {
            launch {
                var userLikeCache = mRepository.saveOrCancelLike(feedId) ?: return@launch
                // Keep the feed's like list and count in step with the new like status
                feed.value?.let { it ->
                    it.likeStatus = userLikeCache.type
                    // Missing like data gets empty defaults first, so the !! reads below cannot
                    // fail on a feed with no likes yet.
                    if (it.dynamicLikeVOS == null) {
                        it.dynamicLikeVOS = DynamicLikeVOS(0, arrayListOf())
                    }
                    if (it.dynamicLikeVOS!!.userLikeList == null) {
                        it.dynamicLikeVOS!!.userLikeList = arrayListOf<LikeInfo>()
                    }
                    if (it.dynamicLikeVOS!!.likeTotalCount == null) {
                        it.dynamicLikeVOS!!.likeTotalCount = 0
                    }
                    it.dynamicLikeVOS?.apply {
                        // Status 0 adds the user at the front and raises the count, but only if
                        // their userId is not already listed, so a repeat is not counted twice.
                        if (it.likeStatus == 0) {
                            if (userLikeList!!.filter { user -> user.userId == userLikeCache.userId }
                                    .isEmpty()) {
                                userLikeList!!.add(0, userLikeCache)
                                likeTotalCount = likeTotalCount!! + 1
                            }
                        } else {
                            // Any other status removes the user, and only while the count is above
                            // zero, so a count of 0 stays 0.
                            if (likeTotalCount!! > 0) {
                                likeTotalCount = likeTotalCount!! - 1
                                userLikeList!!.removeAll { user -> user.userId == userLikeCache.userId }
                            }
                        }
                    }
                }
                // Posted even when feed is not loaded.
                LiveEventBus.get("user_like_updated", LikeInfo::class.java)
                    .post(userLikeCache)
            }
        }
    }

    fun getFeedDetailInfo(feedId: String) {
        launch {
            feed.value = mRepository.getDynamicById(feedId)
            // Runs after the feed call returns, not in parallel with it.
            commentList.value = mRepository.getCommentPageData(feedId, 1)
        }
    }

    fun saveComment(commentReq: CommentReq) {
        launch {
            //保存评论成功
            commentResult.value = mRepository.saveComment(commentReq)
        }
    }

    fun getCommentList(dynamicId: String, page: Int) {
        launch {
            commentList.value = mRepository.getCommentPageData(dynamicId, page)
        }
    }

    fun block() {
        if(feed.value == null) return
        // Blocks the loaded feed's author; blocked turns true only after saveUserScreening
        // returns.
        val userId = feed.value!!.userId.toLong()
        launch {
            mRepository.saveUserScreening(userId)
            blocked.value = true
        }
    }
}
