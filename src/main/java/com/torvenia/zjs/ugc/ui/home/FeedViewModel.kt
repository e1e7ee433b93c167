/*
 * Holds the home feed's paging state: fetchFeeds builds a PagedList LiveData from
 * FeedDataSourceFactory, which is handed this view model, and publishes it through feeds.
 * invalidateDataSource reloads the current list, and onLike adjusts a feed's like fields after the
 * server toggles them.
 */
package com.torvenia.zjs.ugc.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.torvenia.common.base.BaseViewModel
import com.torvenia.common.base.NetworkState
import com.torvenia.zjs.ugc.model.data.entity.Feed

class FeedViewModel : BaseViewModel<FeedRepository>() {

    // 网络状态
    val netState: MutableLiveData<NetworkState> = MutableLiveData()

    // 是否加载完成
    val isLoadComplete: MutableLiveData<Boolean> = MutableLiveData()

    val totalCount: MutableLiveData<Int>? = null

    // 频道ID、频道分类ID、用户ID
    var channelId: String? = null
    var channelCategoryId: String? = null
    var userId: String? = null

    val feeds: MutableLiveData<LiveData<PagedList<Feed>>> = MutableLiveData()

    /**
     * Each call replaces the published LiveData, so observers must switch to the new one; empty
     * runs when the first load returns no items.
     */
    fun fetchFeeds(empty: () -> Unit) {
        feeds.value =
            LivePagedListBuilder(
                FeedDataSourceFactory(this),
                PagedList.Config
                    .Builder()
                    // 每页显示的数据大小
                    .setPageSize(20)
                    // 不启用占位符
                    .setEnablePlaceholders(false)
                    // 首次加载的数据大小
                    .setInitialLoadSizeHint(20)
                    .build()
            ).setBoundaryCallback(object : PagedList.BoundaryCallback<Feed>() {
                override fun onZeroItemsLoaded() {
                    empty()
                }
            }).build()
    }

    /**
     * Does nothing if fetchFeeds has not run or no list has been built yet.
     */
    fun invalidateDataSource() = feeds.value?.value?.dataSource?.invalidate()

    fun onLike(data: Feed, success: () -> Unit) {
        checkLogin {
            launch {
                val likeInfo = mRepository.saveOrCancelLike(data.id.toString())
                data.likeStatus = likeInfo.type
                if (data.likeCount == null) {
                    data.likeCount = 0
                }
                // A returned type of 0 adds one like (3 becomes 4); any other type removes one,
                // but a count of 0 stays 0.
                data.likeCount?.let { nowLikeCount ->
                    if (data.likeStatus == 0) {
                        data.likeCount = nowLikeCount + 1
                    } else if (nowLikeCount > 0) {
                        data.likeCount = nowLikeCount - 1
                    }
                }
                success.invoke()
            }
        }
    }
}
