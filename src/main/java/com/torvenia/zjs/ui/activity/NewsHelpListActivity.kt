/*
 * Shows a pull-to-refresh list of one of two kinds of the user's items, chosen by the "addType"
 * intent extra. The presenter does the loading and reports back through showAroundNews,
 * showHelpEmpty or getListFail, and each of these ends the refresh indicator. onCreate styles the
 * window, then sets the list type before initView, because the title and the empty view depend on
 * it. Only then does initData start the first load.
 */
package com.torvenia.zjs.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.model.NewsAroundResp
import com.torvenia.zjs.presenter.NewsHelpListPresenter
import com.torvenia.zjs.ui.adapter.NewsHelpListAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.inflateEmptyView
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.view.INewsHelpListView
import kotlinx.android.synthetic.main.activity_news_help_list_view.*

class NewsHelpListActivity : BaseActivity<INewsHelpListView, NewsHelpListPresenter>(), INewsHelpListView {

    // Assigned in initView. onCreate calls initView before initData issues the first request, so
    // presenter callbacks find it set.
    private lateinit var adapter: NewsHelpListAdapter

    override fun createPresenter(): NewsHelpListPresenter {
        return NewsHelpListPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_news_help_list_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Dark system bar icons unless the night skin is active
        var useDarkFont = !BaseApp.INSTANCE.isNightMode()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val systemUiVisibility = window.decorView.systemUiVisibility
            window.decorView.systemUiVisibility = (if (useDarkFont) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            })
        }

        // The layout is drawn under the status bar (LAYOUT_FULLSCREEN above), so the top bar is
        // pushed down by the bar's height. The safe call skips this if the view is absent.
        top_layout?.setPadding(0, getStatusBarHeight(), 0, 0)

        // A missing extra gives 0, which is the broke-report mode.
        presenter.listType = intent.getIntExtra("addType", 0)
        initView()
        initData()
    }

    private fun initData() {
        presenter.getList()
    }

    private fun initView() {
        // List type: 1 = my help requests, 0 = my broke reports
        when (presenter.listType) {
            1 -> tv_help_title.text = getString(R.string.news_around_my_help)
            0 -> tv_help_title.text = getString(R.string.news_around_my_broke)
        }

        return_ico.setOnClickListener {
            finish()
        }

        adapter = NewsHelpListAdapter(ArrayList())
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Together with the fade-in, the items within roughly the first ten positions appear
        // without animation and later ones fade in.
        adapter.setNotDoAnimationCount(10)

        // Any list type other than 0 or 1 leaves no empty view and keeps the layout's default
        // title.
        when (presenter.listType) {
            1 -> {
                adapter.setEmptyView(
                    inflateEmptyView(
                        R.drawable.ic_help_empty,
                        R.string.my_help_empty
                    )
                )
            }

            0 -> {
                adapter.setEmptyView(
                    inflateEmptyView(
                        R.drawable.ic_help_empty,
                        R.string.my_broke_empty
                    )
                )
            }
        }

        rv_help_list.layoutManager = LinearLayoutManager(this)
        rv_help_list.adapter = adapter

        refresh_view_help_list.setDefaultRefreshViewStyle(this)
        // A pull-to-refresh runs the same full reload as the first load. There is no paging.
        refresh_view_help_list.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(pullToRefresh: Boolean) {
                presenter.getList()
            }
        })
    }

    // Replaces the whole adapter content and then ends the refresh as a success.
    override fun showAroundNews(list: List<NewsAroundResp>?) {
        adapter.setNewData(list)
        finishRefresh(true)
    }

    // Does not touch the adapter, so rows from an earlier load stay visible and only the indicator
    // stops, marked as failed.
    override fun showHelpEmpty() {
        finishRefresh(false)
    }

    override fun getListFail() = finishRefresh(false)

    private fun finishRefresh(isSuccess: Boolean) {
        // Posting runs the stop on the UI thread after the view's pending work, so a callback
        // never stops the refresh view directly.
        refresh_view_help_list.post {
            refresh_view_help_list.stopRefresh(isSuccess)
        }
    }
}
