/*
 * Shows a paged list of orders in a pull-to-refresh view, filtered by the "type" argument that
 * newInstance stores. The presenter sends results back through the IOrderListView callbacks:
 * showOrders replaces the list, appendOrders adds a page, and the finish and no-more callbacks end
 * the refresh or load-more states. Loading waits until this fragment and its parent are visible:
 * onViewCreated runs lazyLoad once, guarded by firstLoad, and lazyLoad2 restarts only after that
 * first load. Tapping a row opens the order's click_url in WebViewActivity.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.BaseMainMvpFragment
import com.torvenia.zjs.model.OrderInfo
import com.torvenia.zjs.presenter.OrderListPresenter
import com.torvenia.zjs.ui.activity.WebViewActivity
import com.torvenia.zjs.ui.adapter.OrderAdapter
import com.torvenia.zjs.utils.setDefaultLoadMoreAdapterStyle
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.view.IOrderListView
import kotlinx.android.synthetic.main.xrefreshview_blank.*

class OrderListFragment : BaseMainMvpFragment<OrderListPresenter>(),IOrderListView{
    // Lateinit and set only in createAdapter, so any use before initData runs throws
    // UninitializedPropertyAccessException.
    private lateinit var adapter: OrderAdapter

    /**
     * 创建rvAdapter
     */
    fun createAdapter(): OrderAdapter {
        adapter = OrderAdapter(ArrayList())
        adapter.setDefaultLoadMoreAdapterStyle()
        // A bare View as the empty view keeps an empty result blank instead of showing a
        // placeholder layout.
        adapter.emptyView = View(context)
        return adapter
    }
    // Builds a separate fragment whose arguments carry "type"; the receiver itself is left
    // unchanged.
    fun newInstance(type: Int): OrderListFragment {
        return OrderListFragment().also {
            it.arguments = Bundle().also { bundle ->
                bundle.putInt("type", type)
            }
        }
    }
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View? {
        return inflater.inflate(R.layout.xrefreshview_blank,null)
    }

    fun lazyLoad2() {
        // Before the first lazyLoad, firstLoad is still true, so nothing is restarted until the
        // initial load has run.
        if(!firstLoad){
            presenter.restart()
        }
    }
    override fun findViews(view: View) {
        xrefreshview.setDefaultRefreshViewStyle(activity!!)
    }

    override fun createPresenter(): OrderListPresenter {
        return OrderListPresenter(this)
    }
    override fun loadData() {
        xrefreshview.setXRefreshViewListener(object : com.torvenia.zjs.ui.view.XRefreshView.XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(pullToRefresh: Boolean) {
                presenter.restart()
            }

        })
        adapter.setOnItemClickListener { _, _, position ->
            openOrderUrl(position)
        }
        adapter.setOnLoadMoreListener({
            presenter.loadNextPage()
        }, recyclerview)
    }
    override fun appendOrders(orders: List<OrderInfo>) {
        adapter.addData(orders)
    }
    override fun showOrders(orders: List<OrderInfo>?) {
        adapter.setNewData(orders)
    }
    override fun showNoMoreOrders() {
        // Posted so loadMoreEnd runs from the view's message queue on the UI thread.
        recyclerview.post {
            adapter.loadMoreEnd()
        }
    }
    override fun finishOrderRefresh(b: Boolean) {
        xrefreshview.post {
            xrefreshview.stopRefresh(b)
        }
    }
    override fun finishOrderLoadMore(b: Boolean) {
        if(b){
            adapter.loadMoreComplete()
        }else{
            adapter.loadMoreFail()
        }
    }
    private fun openOrderUrl(position: Int) {
        var url = adapter.data[position].click_url
        if (UserUtils.isLoggedIn()) {
            url = url?.let { WebHelper.putParamToUrl(it, "token", ZJSApplication.instance.getToken()) }
        }
        // A null or empty click_url ends the tap without opening anything.
        if (url.isNullOrEmpty()) {
            return
        }
        context?.startActivity(
            WebViewActivity.newIntent(context!!, 0, WebHelper.putParamToUrl(url, "type", "1"))
        )
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val visible: Boolean = !isHidden && userVisibleHint
        val invisible = !visible
        val hasPreFragment = parentFragment != null
        // The parent counts as invisible only when it exists, is not hidden and has
        // userVisibleHint false.
        val parentInvisible = hasPreFragment && !parentFragment!!.isHidden && !parentFragment!!.userVisibleHint
        if (invisible || parentInvisible) {
            return
        }
        if(firstLoad){
            lazyLoad()
            firstLoad = false
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Unlike onViewCreated, this check ignores whether the parent is hidden.
        val parentInvisible = parentFragment != null && !parentFragment!!.userVisibleHint
        // Hint changes before the view exists are only recorded by super and trigger no visibility
        // callback.
        if (!isViewCreated) {
            return
        }
        if (isVisibleToUser && !parentInvisible) {
            onVisible()
        } else {
            onInvisible()
        }
    }
    override fun lazyLoad() {
        super.lazyLoad()
        // If orderStatus still holds -2, it is filled from the arguments before refreshing; a
        // missing "type" gives -1 and null arguments give null.
        if(presenter.orderStatus == -2){
            presenter.orderStatus = arguments?.getInt("type", -1)
        }
        presenter.refresh()
    }

    override fun initData() {
        recyclerview.setupRecyclerView(createAdapter(), null)
        presenter.orderStatus = arguments?.getInt("type", -1)
    }
}
