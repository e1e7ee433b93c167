/*
 * Contract for a paged order list: showOrders sets a nullable list, appendOrders adds a page, and
 * each refresh or load-more ends with a success flag.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.OrderInfo

interface IOrderListView : IBaseView {
    fun showOrders(orders: List<OrderInfo>?)
    fun appendOrders(orders: List<OrderInfo>)
    fun finishOrderLoadMore(success: Boolean)
    fun finishOrderRefresh(success: Boolean)
    fun showNoMoreOrders()
}
