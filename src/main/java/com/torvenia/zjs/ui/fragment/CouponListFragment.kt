/*
 * Shows one status-filtered page of the user's coupons in a pull-to-refresh list that loads more
 * pages as the user scrolls. MyCouponPresenter does the loading and reports back through the
 * IMyCouponView methods: showCoupons replaces the list, appendCoupons adds a page, and the finish
 * and end callbacks settle the refresh and load-more indicators. showCouponList passes the
 * response's URL and the three counts on over EventBus. The adapter must be built before the first
 * load starts, because every callback uses it.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.then
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.event.CouponMessage
import com.torvenia.zjs.model.CouponInfo
import com.torvenia.zjs.model.CouponList
import com.torvenia.zjs.presenter.MyCouponPresenter
import com.torvenia.zjs.ui.activity.WebViewActivity
import com.torvenia.zjs.ui.adapter.CouponAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.setDefaultLoadMoreAdapterStyle
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.view.IMyCouponView
import kotlinx.android.synthetic.main.xrefreshview_blank.*
import org.greenrobot.eventbus.EventBus

class CouponListFragment : BaseFragment<IMyCouponView, MyCouponPresenter>(), IMyCouponView {

    fun reloadData() {
        presenter.listMyCoupon()
    }

    override fun finishLoadMore(isSuccess: Boolean) {
        isSuccess then {
            adapter.loadMoreComplete()
        } otherwise {
            adapter.loadMoreFail()
        }
    }

    lateinit var adapter: CouponAdapter

    override fun createPresenter() = MyCouponPresenter(this)

    override fun getLayoutId() = R.layout.xrefreshview_blank

    fun initAdapter() {
        adapter = CouponAdapter(ArrayList())
        adapter.setDefaultLoadMoreAdapterStyle()
        // A bare View as the empty view shows a blank area when there are no coupons.
        adapter.emptyView = View(context)
        adapter.setOnItemClickListener { _, _, position ->
            openCouponUrl(position)
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.btn_delete -> {
                    adapter.closeSwipeMenu(position)
                    // Removes the row from the adapter's list by position and redraws the whole
                    // list.
                    adapter.data.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        adapter.setOnLoadMoreListener({ presenter.loadMore() }, recyclerview)
        recyclerview.adapter = adapter
        recyclerview.layoutManager = LinearLayoutManager(context)
        xrefreshview.setDefaultRefreshViewStyle(activity!!)
        xrefreshview.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                presenter.refresh()
            }
        })
    }


    fun initData() {
        // Uses 1 when there are no arguments or no "type" key.
        presenter.setCouponStatus(arguments?.getInt("type", 1) ?: 1)
        presenter.listMyCoupon()
    }

    override fun showCouponList(response: CouponList?) {
        // If the response is null, both events still go out, carrying null values.
        EventBus.getDefault().post(CouponMessage.SetCouponChangeUrl(response?.jifen_url))
        EventBus.getDefault().post(CouponMessage.SetTitleCount(response?.not_use_count, response?.use_count, response?.over_count))
    }

    override fun finishRefresh(success: Boolean) {
        // Posting queues the stop on the view's main-thread message queue instead of running it
        // inside the presenter's callback.
        xrefreshview.post { xrefreshview.stopRefresh(success) }
    }

    override fun appendCoupons(coupons: List<CouponInfo>) {
        adapter.addData(coupons)
    }

    override fun showCoupons(coupons: List<CouponInfo>?) {
        adapter.setNewData(coupons)
    }

    fun openCouponUrl(position: Int) {
        // The cast assumes every adapter item is a CouponInfo.
        var clickUrl = (adapter.data[position] as CouponInfo).click_url
        if (UserUtils.isLoggedIn()) {
            clickUrl = WebHelper.putParamToUrl(clickUrl, "token", ZJSApplication.getInstance().token)
        }
        // Checks the URL that putParamToUrl returned, since the token has already been added.
        if (clickUrl.isBlank()) {
            return
        }
        activity?.startActivity(WebViewActivity.newIntent(context!!, 0, WebHelper.putParamToUrl(clickUrl, "type", "1")))
    }

    override fun onLoadMoreEnd() {
        recyclerview.post {
            adapter.loadMoreEnd(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initAdapter has to run first, because initData starts a load whose callbacks use the
        // adapter.
        initAdapter()
        initData()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Creates a new fragment whose "type" argument initData reads as the coupon status.
     */
    fun newInstance(type: Int) = CouponListFragment().apply {
        arguments = Bundle().apply {
            putInt("type", type)
        }
    }
}
