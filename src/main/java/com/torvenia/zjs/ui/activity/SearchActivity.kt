/*
 * Runs a search screen. Typed text fills a suggestion list from the presenter and from a fixed set
 * of local services, and a submitted keyword loads paged news results into a RecyclerView under a
 * header with service, channel and news sections. The presenter calls back through the ISearchView
 * methods, and those callbacks read pageIndex and noMore, which the submit and load-more listeners
 * set first. Search history is restored from SharedPreferences in initData and written back in
 * onDestroy. initView must run before initData and before any presenter callback, because it
 * assigns the lateinit adapters and header sections those methods use.
 */
package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.formatStringColor
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.Channel2
import com.torvenia.zjs.model.ChannelInfo
import com.torvenia.zjs.model.HotInfo
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.NewsMore
import com.torvenia.zjs.model.SearchInfo
import com.torvenia.zjs.model.SearchNewsList
import com.torvenia.zjs.model.ServiceInfo
import com.torvenia.zjs.presenter.SearchPresenter
import com.torvenia.zjs.ui.adapter.ChannelResultAdapter
import com.torvenia.zjs.ui.adapter.NewsAdapter
import com.torvenia.zjs.ui.adapter.ServiceResultAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XAdapterViewFooter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ui.view.customDialog.NewsMoreDialog
import com.torvenia.zjs.ui.view.searchview.ISearchCallBack
import com.torvenia.zjs.utils.ContextExt
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.addChannel2HomeIfNeeded
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.view.ISearchView
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_search.*
import java.text.MessageFormat

class SearchActivity : BaseActivity<ISearchView, SearchPresenter>(), ISearchView {
    companion object

    /**
     * Page currently requested, starting at 1; a submit resets it to 1 and each load-more adds 1.
     */
    private var pageIndex = 1
    /**
     * Set when the last page returned fewer items than a full page, so the next load-more only
     * shows the completed footer instead of requesting again.
     */
    private var noMore = false
    private lateinit var newsAdapter: NewsAdapter<News>
    private lateinit var xRefreshFooter: XAdapterViewFooter
    private lateinit var serviceAdapter: ServiceResultAdapter
    private lateinit var channelAdapter: ChannelResultAdapter
    /**
     * Local services matched by searchServices and shown in the header's service row, keyed by
     * their name string resource.
     */
    private val services = arrayListOf(
            ServiceInfo(R.string.mobile_recharge, R.drawable.huafei),
            ServiceInfo(R.string.flow_recharge, R.drawable.liuliang),
            ServiceInfo(R.string.payment, R.drawable.shenghuo),
            ServiceInfo(R.string.car_test, R.drawable.jsrmnks),
            ServiceInfo(R.string.car_service, R.drawable.jdcfw),
            ServiceInfo(R.string.car_license, R.drawable.jszfw)
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun supportSlideBack(): Boolean {
        return false
    }

    override fun createPresenter(): SearchPresenter {
        return SearchPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 21 and above the window draws behind a transparent status bar; on API 19 and 20
        // the status bar is made translucent instead.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // In the light theme the status and navigation bar icons are switched to dark, and in the
        // dark theme both light-bar flags are cleared, keeping the other visibility bits set
        // above.
        var bright = !BaseApp.INSTANCE.isDarkTheme()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val vis = decorView.systemUiVisibility
            decorView.systemUiVisibility = if (bright) {
                vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.setPadding(0, ContextExt.getStatusBarHeight(this), 0, 0)
        // initView comes first because it creates the adapters and header sections that initData
        // and the presenter callbacks use.
        initView()
        initData()
    }

    override fun onDestroy() {
        // History is saved before super.onDestroy, while search_view and its history adapter can
        // still be read.
        saveSearchHistory()
        super.onDestroy()
    }

    private fun saveSearchHistory() {
        val key = ConstanceValue.searchHistoryKey
        // Stores the history adapter's current items as a JSON array string under
        // searchHistoryKey, which initData reads back.
        val histories = Gson().toJson(search_view.historyAdapter.data)
        SharedPreferencesMgr.putString2(key, histories)
    }

    private fun initData() {
        search_view.setHotLayout(layout_empty)
        search_view.initHistoryViews(layout_history, layout_history_local)
        search_view.initRecommendViews(layout_recommend, search_progressbar)
        val historyJson = SharedPreferencesMgr.getString(ConstanceValue.searchHistoryKey, "")
        // If the stored value is missing or does not parse to a list, the safe cast and elvis fall
        // back to an empty list, so setHistories always receives a list.
        val histories = Gson().fromJson<Any>(historyJson, object : TypeToken<List<String>>() {}.type) as? List<String> ?: arrayListOf()
        search_view.setHistories(histories)
        search_view.showHistory()
    }

    private fun initView() {
        // A non-blank "key" extra only becomes the hint; no search is started from it.
        val keyword = intent.getStringExtra("key")
        if (!keyword.isNullOrBlank()) {
            search_view.setDefaultHint(keyword)
        }

        // 搜索结果列表头部
        val header = layoutInflater.inflate(R.layout.layout_search_header, null)
        // The header is inflated without a parent, and these three sections are the ones
        // showResultOrEmpty and showSearchNews show or hide.
        layoutService = header.findViewById(R.id.layout_tip_service)
        layoutChannel = header.findViewById(R.id.layout_tip_channel)
        layoutNews = header.findViewById(R.id.layout_tip_news)
        initServiceAndAccountView(header)

        val newsList = arrayListOf<News>()
        newsAdapter = NewsAdapter<News>(this, newsList, xrefreshview)
        newsAdapter.addHeaderView(header)
        xRefreshFooter = XAdapterViewFooter(this@SearchActivity)
        newsAdapter.addFooterView(xRefreshFooter)
        setNewsAdapterListeners()
        rv_result.layoutManager = LinearLayoutManager(this)
        rv_result.adapter = newsAdapter

        // Last submitted keyword, shared by the submit, query-changed and load-more listeners;
        // load-more pages always repeat this keyword.
        var lastSearch = ""
        search_view.setSearchCallBack(object : ISearchCallBack {
            override fun onSearchSubmit(value: String) {
                lastSearch = value
                rv_result.visibility = View.GONE
                pageIndex = 1
                noMore = false
                // A new search clears the footer's completed state left by the previous keyword
                // before page 1 is requested.
                xrefreshview.setLoadComplete(false)
                xRefreshFooter.setCompletedViewVisible(View.INVISIBLE)
                hideSoftInput()
                search_progressbar.visibility = View.VISIBLE
                layout_empty.visibility = View.GONE
                presenter.search(lastSearch, pageIndex)
            }

            override fun onQueryChanged(value: String) {
                // Suggestions are only fetched when the text is non-empty and differs from the
                // submitted keyword, so showing the submitted text in the box does not start a
                // suggestion search.
                if (value.isNotEmpty() && value != lastSearch) {
                    layout_empty.visibility = View.GONE
                    search_view.showRecommends()
                    quickSearch(value)
                } else {
                    search_view.hideLoading()
                }
            }
        })

        xrefreshview.setDefaultRefreshViewStyle(this)
        xrefreshview.attachFooter(rv_result, xRefreshFooter, true)
        // Pull-to-refresh is disabled, so more data only comes from the footer's load-more.
        xrefreshview.setPullRefreshEnable(false)
        xrefreshview.setXRefreshViewListener(object: XRefreshView.SimpleXRefreshListener(){
            //页面底部加载更多
            override fun onLoadMore(isSlience: Boolean) {
                if (noMore) {
                    xrefreshview.setLoadComplete(true)
                    xRefreshFooter.setCompletedViewVisible(View.VISIBLE)
                } else {
                    // pageIndex is increased before the request; if that page comes back empty,
                    // showResultOrEmpty decreases it again.
                    pageIndex ++
                    presenter.search(lastSearch, pageIndex)
                }
            }
        })

        presenter.searchHot()
    }

    override fun showSearchEmpty() {
        search_view.hideLoading()
    }

    override fun showHotWords(hots: List<HotInfo>) {
        search_view.setHots(hots)
    }

    override fun showSearchInfos(results: List<SearchInfo>) {
        search_view.setRecommends(results)
    }

    /**
     * 快速搜索
     * @param key
     */
    private fun quickSearch(key: String) {
        // The local service matches are computed synchronously and pushed to setRecommends
        // straight away, beside the presenter request.
        presenter.quickSearch(key)
        searchServices(key) {
            search_view.setRecommends(it)
        }
    }

    /**
     * 搜索本地业务
     * @param key 关键字
     * @param action 搜索成功回调
     */
    private fun searchServices(key: String, action: (ArrayList<SearchInfo>) -> Unit) {
        val result = arrayListOf<SearchInfo>()
        // Plain case-sensitive substring match on the localized service name; with no match the
        // callback still runs, with an empty list.
        val list = services.filter { getString(it.nameId).contains(key) }
        list.forEach {
            result.add(SearchInfo(getString(it.nameId), getString(R.string.main_services)))
        }
        action(result)
    }

    /**
     * 显示搜索结果或者结果为空
     */
    private fun showResultOrEmpty(key: String) {
        rv_result.visibility = View.VISIBLE
        // Page 1 empty: the "none found" panel appears only if neither the service nor the channel
        // section is visible, and the news list is cleared. Later page empty: load-more is stopped
        // and pageIndex is rolled back so the same page can be tried again.
        if (pageIndex == 1) {
            if (layoutService.visibility == View.VISIBLE || layoutChannel.visibility == View.VISIBLE) {
                layout_empty.visibility = View.GONE
            } else {
                layout_empty.visibility = View.VISIBLE
                val tips = layout_empty.findViewById<TextView>(R.id.empty_tips)
                val str = MessageFormat.format(getString(R.string.search_none), key)
                // The keyword is colored from index 8 to 8 plus its length, so this expects the
                // formatted search_none text to place the keyword at index 8; for key "abc" the
                // range is 8 to 11.
                tips.text = str.formatStringColor(ContextCompat.getColor(this, R.color.zjs_green), 8, key.length + 8)
            }
            layoutNews.visibility = View.GONE
            newsAdapter.setNewData(null)
        } else {
            postStopLoadMore()
            pageIndex--
        }
    }

    private fun postStopLoadMore() {
        // stopLoadMore is posted to the view's queue so it runs after the current layout or
        // adapter update.
        xrefreshview.post {
            xrefreshview.stopLoadMore()
        }
    }

    override fun showKeywordHint(keyword: String) {
        search_progressbar.visibility = View.GONE
        // Clears the channel section before showResultOrEmpty checks its visibility, so the
        // channel section alone cannot hide the empty panel here.
        updateChannelList(null)
        showResultOrEmpty(keyword)
    }

    /**
     * 更新频道列表
     */
    private fun updateChannelList(list: List<ChannelInfo>?) {
        channelAdapter.setNewData(list)
        if (list == null || list.isEmpty()) {
            layoutChannel.visibility = View.GONE
        } else {
            layoutChannel.visibility = View.VISIBLE
        }
    }

    override fun showCollectResult(resp: BaseNewsResp, position: Int) {
        // 列表带头部时,视图位置需要加上头部
        val viewPosition = if (newsAdapter.headerLayoutCount != 0) position + 1 else position
        val collectionView = newsAdapter.getViewByPosition(rv_result, viewPosition, R.id.collection_img)
        // A response type of 1 marks the item as not collected; any other type marks it collected.
        // The data field is updated as well as the icon, so a rebound row keeps the state.
        if (resp.type == 1) {
            newsAdapter.data[position].news_is_favorite = 0
            collectionView?.isSelected = false
        } else {
            newsAdapter.data[position].news_is_favorite = 1
            collectionView?.isSelected = true
        }
    }

    override fun showSearchNews(response: SearchNewsList, keyword: String) {
        search_progressbar.visibility = View.GONE
        rv_result.visibility = View.VISIBLE
        // Channel results only come with page 1 handling, so load-more pages leave the channel
        // section unchanged.
        if (pageIndex == 1) updateChannelList(response.channel_list)
        val pageData = response.pageData
        // A short page sets noMore. A page of exactly pageSize items leaves it false, so one more
        // request is made; if that comes back empty, showResultOrEmpty rolls pageIndex back.
        noMore = pageData == null || pageData.size < ConstanceValue.pageSize
        if (pageData == null || pageData.isEmpty()) {
            showResultOrEmpty(keyword)
        } else {
            if (pageIndex == 1) {
                layoutNews.visibility = View.VISIBLE
                newsAdapter.setNewData(pageData)
            } else {
                newsAdapter.addData(pageData)
                postStopLoadMore()
            }
        }
    }

    private fun setNewsAdapterListeners() {
        newsAdapter.setOnItemClickListener { _, _, position ->
            val item = newsAdapter.data[position]
            val newsType = item.news_type
            // News type 8 opens its linkUrl in WebViewActivity; every other type goes through
            // NewsUtils.openNews with the news id.
            if (newsType == 8) {
                startActivity(WebViewActivity.newIntent(this, 0, item.linkUrl))
            } else {
                NewsUtils.openNews(this, newsType, item.news_id)
            }
        }
        newsAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.share_img -> onNewsShareClick(position)
                R.id.collection_img -> onNewsCollectionClick(position)
                R.id.cover_image -> onNewsImageClick(position)
            }
        }
        newsAdapter.setCarouselClickListener { carousel ->
            carousel?.let {
                NewsUtils.openCarousel(this, it, 0)
            }
        }
        newsAdapter.setColumnClickListener2 {
            NewsUtils.openNews(this, it.news_type, it.id, 0)
        }
    }

    private fun onNewsImageClick(position: Int) {
        val news = newsAdapter.data[position]
        val imageMap = news.image_map
        val clickType = imageMap.click_type
        // click_type 0 opens the linked news and 1 opens click_url; any other value does nothing.
        when (clickType) {
            0 -> NewsUtils.openNews(this, imageMap.news_type, imageMap.click_news_id)
            1 -> NewsUtils.openUrl(this, imageMap.click_url)
        }
    }

    private fun onNewsShareClick(position: Int) {
        val news = newsAdapter.data[position]
        // Copies only the share-related fields into NewsMore for the share dialog.
        val moreInfo = NewsMore().apply {
            newsId = news.news_id
            share_flag = news.share_flag
            share_url = news.share_url
            title = news.title
            share_img = news.share_img
            news_digest = news.news_digest
        }
        NewsMoreDialog.Builder().setActivityAndNews(this, moreInfo).show()
    }

    private fun onNewsCollectionClick(position: Int) {
        // Collecting requires login. The position is passed along so showCollectResult can update
        // that same row.
        if (!Utils.checkLogin(this)) return
        presenter.onCollection(newsAdapter.data[position].news_id, position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to UMShareAPI so share flows started from NewsMoreDialog receive their
        // activity results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    private fun initServiceAndAccountView(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_search_service).apply {
            layoutManager = LinearLayoutManager(this@SearchActivity, LinearLayoutManager.HORIZONTAL, false)
            serviceAdapter = ServiceResultAdapter(arrayListOf())
            adapter = serviceAdapter
            // Every service needs login and a bound phone first; the three car services add the
            // user's mobile number as a "phone" parameter to their fixed URLs.
            serviceAdapter.setOnItemClickListener { _, _, position ->
                if (!Utils.checkLogin(this@SearchActivity)) return@setOnItemClickListener
                if (!Utils.checkBindPhone(this@SearchActivity)) return@setOnItemClickListener
                when (serviceAdapter.data[position].nameId) {
                    R.string.mobile_recharge -> startActivity(WebViewActivity.newIntent(this@SearchActivity, R.string.mobile_recharge))
                    R.string.flow_recharge -> startActivity(WebViewActivity.newIntent(this@SearchActivity, R.string.flow_recharge))
                    R.string.payment -> startActivity(WebViewActivity.newIntent(this@SearchActivity, R.string.payment))
                    R.string.car_test -> startActivity(WebViewActivity.newIntent(this@SearchActivity, 0,
                            WebHelper.putParamToUrl(ConstanceValue.CAR_TEST_URL, "phone", ZJSApplication.instance.userInfo.mobile)))
                    R.string.car_service -> startActivity(WebViewActivity.newIntent(this@SearchActivity, 0,
                            WebHelper.putParamToUrl(ConstanceValue.CAR_SERVICE_URL, "phone", ZJSApplication.instance.userInfo.mobile)))
                    R.string.car_license -> startActivity(WebViewActivity.newIntent(this@SearchActivity, 0,
                            WebHelper.putParamToUrl(ConstanceValue.CAR_LICENE_URL, "phone", ZJSApplication.instance.userInfo.mobile)))
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.rv_search_channel).apply {
            layoutManager = LinearLayoutManager(this@SearchActivity)
            channelAdapter = ChannelResultAdapter(arrayListOf())
            adapter = channelAdapter
            channelAdapter.setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as ChannelInfo
                // Channel id 101 opens EPaperActivity directly; any other channel is added to the
                // home channels first.
                if (101 == item.id.toInt()) {
                    startActivity(Intent(this@SearchActivity, com.torvenia.zjs.ui.activity.EPaperActivity::class.java))
                } else {
                    addChannel2HomeIfNeeded(Channel2(item.id.toInt(), item.channel_type, item.name,
                            "", 0, 0, item.logo_url, 0, false)).subscribeIoObserveMain().subscribe({
                        if (it) {
                            LiveEventBus.get("home_channel_refresh", Boolean::class.java).post(true)

                            setResult(Activity.RESULT_OK, Intent().apply {
                                putExtra("channel", item)
                            })
                            finish()
                        } else {
                            ContextExt.showToast("跳转失败")
                        }
                    }, {
                        ContextExt.showToast("跳转失败")
                    })
                }
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is only hidden when the input method manager reports itself active, using
        // search_view's window token.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(search_view.windowToken, 0)
        }
    }

    /**
     * Header sections assigned in initView; showResultOrEmpty reads their visibility to decide
     * whether to show the empty panel.
     */
    private lateinit var layoutService: ViewGroup
    private lateinit var layoutChannel: ViewGroup
    private lateinit var layoutNews: ViewGroup
}
