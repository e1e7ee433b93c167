/*
 * Maps the load-more footer states (loading, failed, ended) to this app's layout and view ids.
 */
package com.torvenia.zjs.ui.view

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.torvenia.zjs.R

class LoadMoreFooter : LoadMoreView() {


    override fun getLayoutId() = R.layout.layout_load_more_footer

    override fun getLoadingViewId() = R.id.load_more_loading_view

    override fun getLoadFailViewId() = R.id.load_more_fail_view

    override fun getLoadEndViewId() = R.id.load_more_end_view

}
