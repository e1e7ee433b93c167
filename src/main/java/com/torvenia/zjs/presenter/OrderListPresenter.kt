/*
 * Pages through the user's order list with pageSize rows per request, keeping the current page and
 * an end-of-list flag between calls. refresh and restart start again from page 1, and only restart
 * also clears the end flag. loadNextPage moves forward unless the end has been reached. Each
 * response replaces or appends rows, updates the end flag and closes the view's refresh or
 * load-more state through setLoading.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.BaseMainPresenter
import com.torvenia.zjs.base.NewsObserver
import com.torvenia.zjs.model.OrderList
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.view.IOrderListView
import io.reactivex.disposables.Disposable

class OrderListPresenter(mvpView:IOrderListView): BaseMainPresenter<IOrderListView>(mvpView){

    /**
     * The setter stores null for -1, which drops the status from both the request and the sign;
     * the initial -2 bypasses the setter and is sent as is.
     */
    var orderStatus:Int? = -2
        set(value) {
            field = if(value == -1) null else value
        }
    private var page:Int = 1
    private var endReached = false

    fun refresh() {
        page = 1
        loadOrders()
    }

    fun loadOrders() {
        val userId = ZJSApplication.getInstance().getUserInfo().user_id
        val size = ConstanceValue.pageSize
        val token = ZJSApplication.getInstance().deviceToken
        val time = System.currentTimeMillis().toString()
        // When a status is set it goes between size and token in the signed string.
        val sign = if (orderStatus == null) {
            WebHelper.md5("$userId$page$size${token}${ConstanceValue.APP_ID}$time")
        } else {
            WebHelper.md5("$userId$page$size${orderStatus}${token}${ConstanceValue.APP_ID}$time")
        }
        Api.services.listOrders(
            userId, page, size, orderStatus,
            token, ConstanceValue.APP_ID, time, sign
        ).subscribeIoObserveMain().subscribe(object : NewsObserver<OrderList>() {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            // A null result skips handleList, so endReached keeps its previous value.
            override fun onSuccess(result: OrderList?) {
                result?.let { handleList(result) }
            }

            // setLoading(false) on a later page also steps page back by one.
            override fun onError(e: Throwable) {
                super.onError(e)
                setLoading(false)
            }

            override fun onResponse(t: ResultResponse<OrderList>) {
                setLoading(false)
            }
        })
    }

    fun loadNextPage() {
        if (endReached) {
            view?.showNoMoreOrders()
        } else {
            ++page
            loadOrders()
        }
    }

    /**
     * Page 1 ends the pull-to-refresh, later pages end load-more; a failure there also undoes
     * the increment from loadNextPage, so a retry asks for the same page.
     */
    private fun setLoading(isSuccess:Boolean){
        if (page == 1)
            view?.finishOrderRefresh(isSuccess)
        else {
            if (isSuccess)
                view?.finishOrderLoadMore(true)
            else{
                view?.finishOrderLoadMore(false)
                page--
            }
        }
    }

    private fun handleList(order: OrderList) {
        val list = order.pageData
        if (page == 1)
            view?.showOrders(list)
        else
            list?.let { view?.appendOrders(list) }
        // For example, with a page size of 10, a page of 7 rows or a null list marks the end,
        // while a full page of 10 does not.
        endReached = list == null || list.size < ConstanceValue.pageSize
        setLoading(true)
    }

    /**
     * Unlike refresh, this also clears endReached, so loadNextPage can move forward again.
     */
    fun restart() {
        page = 1
        endReached = false
        loadOrders()
    }
}
