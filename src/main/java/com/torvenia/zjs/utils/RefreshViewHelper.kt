/*
 * Applies shared defaults to pull-to-refresh views and quick adapters, so list screens behave
 * alike: refresh without load-more on the view, load-more on the adapter.
 */
package com.torvenia.zjs.utils

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshViewAdHeader

fun XRefreshView.setDefaultRefreshViewStyle(context: Context?) {
    // A null context leaves the view untouched. Inside run, context is the smart-cast non-null
    // parameter passed to the header.
    context?.run {
        autoLoadMore = false
        setPinnedTime(500)
        setMoveForHorizontal(true)
        setCustomHeaderView(XRefreshViewAdHeader(context))
        setPullLoadEnable(false)
    }
}

fun BaseQuickAdapter<*, BaseViewHolder>.setDefaultLoadMoreAdapterStyle() {
    setEnableLoadMore(true)
    // The adapter starts loading more when this many items (the small page size) remain.
    setPreLoadNumber(ConstanceValue.pageSizeSmall)
}
