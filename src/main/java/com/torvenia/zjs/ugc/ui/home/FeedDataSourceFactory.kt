/*
 * Supplies the Paging library with new FeedDataSource instances that all share one FeedViewModel.
 */
package com.torvenia.zjs.ugc.ui.home

import androidx.paging.DataSource
import com.torvenia.zjs.ugc.model.data.entity.Feed

class FeedDataSourceFactory(private val viewModel: FeedViewModel) : DataSource.Factory<Int, Feed>() {

    override fun create(): DataSource<Int, Feed> = FeedDataSource(viewModel)

}
