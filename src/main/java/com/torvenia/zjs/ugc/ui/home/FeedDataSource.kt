/*
 * Loads Feed records page by page from the view model's repository for the Paging library, using
 * page numbers as keys. loadInitial fetches page 1 and passes on key 2; loadAfter fetches
 * params.key and passes on key + 1. Load state, errors, the total count and a completion flag are
 * written back into the shared FeedViewModel.
 */
package com.torvenia.zjs.ugc.ui.home

import androidx.paging.PageKeyedDataSource
import com.torvenia.common.base.NetworkState
import com.torvenia.zjs.ugc.model.data.entity.Feed

class FeedDataSource(private val viewModel: FeedViewModel) : PageKeyedDataSource<Int, Feed>() {

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Feed>) {
        viewModel.launch(block = {
            val myRepository = viewModel.mRepository
            val paging = myRepository.loadPageData(viewModel.channelId, viewModel.channelCategoryId, viewModel.userId, params.key)
            paging?.records?.let {
                callback.onResult(it, params.key + 1)
                // Only an empty page with a key above 1 sets the completion flag; for example, key
                // 3 returning no records marks the feed as finished.
                if (params.key > 1 && it.isEmpty()) {
                    viewModel.isLoadComplete.value = true
                }
            }
        }, onFailure = {it -> viewModel.netState.postValue(NetworkState.error(it.message, 65297)) })
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, Feed>) {
        viewModel.launch(block = {
            viewModel.netState.postValue(NetworkState.LOADING)
            val myRepository = viewModel.mRepository
            val paging = myRepository.loadPageData(viewModel.channelId, viewModel.channelCategoryId, viewModel.userId, 1)
            val items = ArrayList<Feed>()
            items.addAll(paging?.records ?: ArrayList())
            callback.onResult(items, null, 2)
            viewModel.netState.postValue(NetworkState.LOADED)
            viewModel.totalCount?.value = paging?.total
        },onFailure = {it -> viewModel.netState.postValue(NetworkState.error(it.message, 65296)) })
    }

    /**
     * Backward loading does nothing, so the list only grows forward from page 1.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Feed>) {}
}
