/*
 * Lists the user's help or broke entries in a pull-to-refresh list, depending on the addType
 * argument. onViewCreated copies that argument into presenter.listType, builds the adapter with a
 * matching empty view, and then loads the list. Each pull repeats the same login check before
 * calling presenter.getList. The presenter answers through showAroundNews, showHelpEmpty or
 * getListFail, and each of these ends the refresh.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.NewsAroundResp
import com.torvenia.zjs.presenter.NewsHelpListPresenter
import com.torvenia.zjs.ui.adapter.NewsHelpListAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.utils.inflateEmptyView
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.view.INewsHelpListView
import kotlinx.android.synthetic.main.fragment_news_help_list_view.*

class NewsHelpListFragment : BaseFragment<INewsHelpListView, NewsHelpListPresenter>(), INewsHelpListView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_news_help_list_view
    }

    private lateinit var adapter: NewsHelpListAdapter

    override fun createPresenter(): NewsHelpListPresenter {
        return NewsHelpListPresenter(this)
    }

    // Without a token or user id no request is sent. The refresh ends as a success, so the list
    // keeps its current content or empty view.
    private fun loadListIfLoggedIn() {
        if (TextUtils.isEmpty(ZJSApplication.getInstance().getToken())
                || TextUtils.isEmpty(ZJSApplication.getInstance().getUserInfo().user_id)) {
            finishRefresh(true)
        } else {
            presenter.getList()
        }
    }

    private fun setupAdapter() {
        adapter = NewsHelpListAdapter(ArrayList())
        // Only types 0 and 1 get an empty view; any other value leaves the list without one.
        when (presenter.listType) {
            0 -> adapter.setEmptyView(context?.inflateEmptyView(R.drawable.ic_help_empty, R.string.my_broke_empty))
            1 -> adapter.setEmptyView(context?.inflateEmptyView(R.drawable.ic_help_empty, R.string.my_help_empty))
        }
        rv_help_list.layoutManager = LinearLayoutManager(context)
        rv_help_list.adapter = adapter
        refresh_view_help_list.setDefaultRefreshViewStyle(activity!!)
        refresh_view_help_list.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(refresh: Boolean) {
                loadListIfLoggedIn()
            }
        })
    }

    fun stopRefresh() {
        refresh_view_help_list.stopRefresh()
    }

    private fun finishRefresh(success: Boolean) {
        // Posting the stop to the view's message queue makes it run on the UI thread after the
        // work already queued there.
        refresh_view_help_list.post(Runnable { refresh_view_help_list.stopRefresh(success) })
    }

    // This stops the refresh without the success flag that finishRefresh passes.
    override fun getListFail() = stopRefresh()

    override fun showHelpEmpty() {
        finishRefresh(false)
    }

    override fun showAroundNews(newsList: List<NewsAroundResp>?) {
        adapter.setNewData(newsList)
        finishRefresh(true)
    }

    fun initData() {
        loadListIfLoggedIn()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Defaults to 0 when the key is absent. arguments!! throws if the fragment was created
        // without a bundle.
        presenter.listType = arguments!!.getInt("addType", 0)
        setupAdapter()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // This is an instance method, so an existing fragment is needed to build another. It puts
    // addType into the arguments that onViewCreated reads.
    fun newInstance(addType: Int): NewsHelpListFragment {
        val fragment = NewsHelpListFragment()
        val bundle = Bundle()
        bundle.putInt("addType", addType)
        fragment.arguments = bundle
        return fragment
    }
}
