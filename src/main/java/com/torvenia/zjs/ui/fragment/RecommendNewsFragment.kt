/*
 * Shows a recommended-news feed with pull-to-refresh, load-more paging, item opening and a "not
 * interested" dialog that removes an item. A refresh sets page to 1 and calls requestNews, which
 * asks for a page without a last id. Load-more increments page and passes the last item's
 * recommend_id to loadRecommendNews. showNewsList merges each response: the first page is
 * prepended and suspension ads are pulled out of it, while later pages are appended. A page value
 * of -1 means there is no more data, and requesting blocks overlapping load-more calls until
 * showNewsList or hideLoading clears it.
 */
package com.torvenia.zjs.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.component.viewGroup.mvp.BaseDialog
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.NewsList
import com.torvenia.zjs.ui.adapter.RecommendAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.getScreenWidth
import com.torvenia.zjs.utils.showToast
import org.jetbrains.anko.dip

class RecommendNewsFragment : NewsListFragment() {

    /**
     * recommendId, recommendType and selectedPosition are filled from the tapped row just before
     * the dialog opens, and the dialog's click handler reads them.
     */
    private var recommendId = ""
    private var recommendType = -1
    private var selectedPosition = 0
    /**
     * Set by loadRecommendNews and cleared only by showNewsList or hideLoading.
     */
    private var requesting = false

    /**
     * Lazy, so the dialog is first built when showMenuDialog runs, after the fragment has an
     * activity.
     */
    private val menuDialog: Dialog by lazy { createMenuDialog() }

    companion object {
        /**
         * The channel code travels in the arguments, and initData reads it back into columnId.
         */
        fun newInstance(channelCode: Int): RecommendNewsFragment {
            val fragment = RecommendNewsFragment()
            val bundle = Bundle()
            bundle.putInt(ConstanceValue.channelCodeKey, channelCode)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun loadData() {
        emptyContainer!!.setOnClickListener { refreshData() }
        requireView().findViewById<XRefreshView>(R.id.xrefreshview)
                .setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                    override fun onRefresh(isPullDown: Boolean) {
                        page = 1
                        requestNews()
                    }

                    override fun onHeaderMove(headerMovePercent: Double, offsetY: Int) {
                        // The header's animation may end after the fragment's view is gone.
                        if (view == null) return
                        // Autoplay runs only when the header is fully retracted, the network is up
                        // and the list cannot scroll further up, meaning it is at the top.
                        if (headerMovePercent == 0.0
                                && ZJSApplication.getInstance().isNetworkAvailable()
                                && !requireView().findViewById<RecyclerView>(R.id.recyclerView).canScrollVertically(-1)
                        ) {
                            updateVisibleRange()
                            playVisibleVideo()
                        }
                    }
                })

        initAdapterListeners()

        //设置上拉刷新事件监听
        adapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // showNewsList sets -1 after an empty or null response, so load-more just ends.
                if (page == -1) {
                    adapter!!.loadMoreEnd()
                } else {
                    // Page is bumped before the request, e.g. 1 becomes 2, and the last loaded
                    // item's recommend_id tells the server where to continue.
                    page++
                    if (newsItems != null) {
                        if (newsItems.isNotEmpty()) {
                            val lastNews = newsItems[newsItems.size - 1]
                            loadRecommendNews(lastNews.recommend_id)
                        } else {
                            //新闻数据为空
                            if (emptyContainer!!.visibility == View.VISIBLE) {
                                page = 1
                                requestNews()
                            }
                        }
                    }
                }
            }
        }, requireView().findViewById(R.id.recyclerView))

        initScrollListener()

        adapter!!.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.img_not_taste -> {
                    selectedPosition = position
                    // The row's news_id, not its recommend_id, is what markNotLike later receives.
                    recommendId = (adapter!!.data[selectedPosition]).news_id
                    recommendType = (adapter!!.data[selectedPosition]).news_type
                    showMenuDialog()
                }
                R.id.root_view -> NewsUtils.openNewsItem(activity, adapter!!.data[position], adapter, position, columnId, resultLauncher)
                else -> {
                }
            }
        }
    }

    override fun requestNews() {
        if (presenter == null) {
            presenter = createPresenter()
        }
        // The first-page request carries no last id, unlike loadRecommendNews.
        presenter!!.loadRecommendNewsWithoutTag(1, (page),
                20, 0)
    }

    override fun initData() {
        val adapter = createAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setupRecyclerView(adapter, null)
        // The channel code is stored as a Long in columnId.
        columnId = requireArguments().getInt(ConstanceValue.channelCodeKey).toLong()
    }

    private fun createAdapter(): RecommendAdapter {
        val adapter = RecommendAdapter(requireActivity(), newsItems,
                requireView().findViewById(R.id.xrefreshview))
        adapter.bannerType = defaultLoadType
        adapter.setEnableLoadMore(true)
        adapter.setPreLoadNumber(ConstanceValue.pageSizeSmall)//设置提前加载条数
        this.adapter = adapter
        return adapter
    }

    private fun createMenuDialog(): Dialog {
        val dialog = object : BaseDialog(requireActivity(), R.style.Theme_Light_NoTitle_Dialog) {}
        val contentView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_recommend_dialog, null, false)
        // A tap anywhere on the dialog content dismisses it, reports the item, stops the playing
        // video and removes the row at selectedPosition.
        contentView.setOnClickListener {
            menuDialog.dismiss()
            presenter!!.markNotLike(recommendId, recommendType)
            adapter!!.stopCurVideo(true)
            adapter!!.remove(selectedPosition)
            showToast(R.string.feedback_recommend)
        }
        dialog.setContentView(contentView)
        return dialog
    }

    private fun showMenuDialog() {
        menuDialog.show()
        val window = menuDialog.window
        val params = window?.attributes
        // Width is the screen minus 24dp, e.g. a 1080px screen at density 3 gives 1080 - 72 =
        // 1008px.
        params?.width = requireActivity().getScreenWidth() - requireActivity().dip(24)

        menuDialog.window?.attributes = params
    }

    override fun showNewsList(data: NewsList) {
        val newsItems = data.pageData
        onRefreshCount(data.refresh_count)
        if (emptyContainer!!.visibility == View.VISIBLE) {
            emptyContainer!!.visibility = View.GONE
        }
        if (newsItems != null) {
            if (newsItems.isNotEmpty()) {
                val result = if (page == 1) {
                    //新闻栏目对应的悬浮广告（首页需获取）
                    val adList = ArrayList<News>()
                    // Type 16 entries with an image_map are collected into a separate list first,
                    // so removing them from newsItems does not happen while newsItems is being
                    // iterated.
                    for (news in newsItems) {
                        if (news.news_type == 16 && news.image_map != null)
                            adList.add(news)
                    }
                    for (news in adList) {
                        if (news.image_map?.is_suspension == 1) {
                            suspensionNews = news
                            showSuspension(suspensionNews)
                            //悬浮类型广告不在列表中显示
                            newsItems.remove(news)
                        } else {
                            // Any non-suspension ad on the first page hides the head ad view.
                            headAdView?.visibility = View.GONE
                        }
                    }

                    // The first page is inserted in front of the existing items rather than
                    // replacing them.
                    this.newsItems.addAll(0, newsItems)
                    adapter?.setNewData(this.newsItems)
                } else {
                    adapter?.addData(newsItems)
                    adapter?.loadMoreComplete()
                }
                // without an adapter nothing was shown, so paging stops
                if (result == null) {
                    page = -1
                }
            } else {
                //无更多数据
                page = -1
            }
        } else {
            //无更多数据
            page = -1
        }
        // Clears the guard so the next load-more can send a request.
        requesting = false
    }

    override fun hideLoading() {
        requesting = false
        super.hideLoading()
    }

    private fun loadRecommendNews(lastId: String) {
        if (presenter == null) {
            presenter = createPresenter()
        }
        // A call made while a request is in flight is dropped, but requesting stays true until a
        // response or hideLoading arrives.
        if (!requesting)
            presenter!!.loadRecommendNews(1, page, 20,
                    0, lastId)
        requesting = true
    }
}
