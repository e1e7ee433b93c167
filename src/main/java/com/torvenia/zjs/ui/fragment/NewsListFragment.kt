/*
 * Shows one channel's news in a pull-to-refresh RecyclerView, loads it page by page through
 * NewsListPresenter, and starts the first fully visible video row. A refresh or lazy load sets
 * page back to 1 and calls requestNews. The INewsListView callback showNewsList either replaces
 * the list on page 1 or appends de-duplicated rows. hideLoading rolls page back to loadedPage.
 * page also works as a state flag: -1 means there are no more pages, and the load-more listener
 * turns that into loadMoreEnd. updateVisibleRange fills the visible-range fields that
 * playVisibleVideo reads, so the range must be refreshed before each play attempt.
 */
package com.torvenia.zjs.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.BaseMainMvpFragment
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.Carousel
import com.torvenia.zjs.model.GovChannel
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.NewsHeader
import com.torvenia.zjs.model.NewsList
import com.torvenia.zjs.model.NewsMore
import com.torvenia.zjs.model.Weather
import com.torvenia.zjs.presenter.NewsListPresenter
import com.torvenia.zjs.ui.adapter.NewsAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshViewAdHeader
import org.quaterel.cfda.model.NearByData
import org.quaterel.cfda.model.TodayData
import com.torvenia.zjs.ui.view.customDialog.NewsMoreDialog
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.view.INewsListView
import kotlinx.android.synthetic.main.fragment_news_list.*

/**
 * @desc：根据栏目显示对应的新闻列表
 */
open class NewsListFragment : BaseMainMvpFragment<NewsListPresenter>(), INewsListView {

    // This is the custom refresh header. findViews creates it and initRefreshView installs it. Its
    // headAd child is where the floating ad appears.
    private var adHeader: XRefreshViewAdHeader? = null
    var headAdView: View? = null
    @JvmField
    var emptyText: TextView? = null
    var emptyContainer: FrameLayout? = null

    @JvmField
    var adapter: NewsAdapter<News>? = null

    // This is the type-16 item that setNews took out of the list. onViewCreated keeps it so it can
    // show the ad again when the view is rebuilt.
    var suspensionNews: News? = null
    // These hold adapter positions minus header rows, so they index newsItems directly. Only
    // updateVisibleRange writes them.
    private var firstVisiblePosition: Int = 0
    private var lastVisiblePosition: Int = 0
    private var visibleCount: Int = 0
    // This is the next page to request. A value of -1 means the last page has arrived, either
    // because a page came back shorter than ConstanceValue.pageSize or because it was empty.
    @JvmField
    var page: Int = 1
    // This holds the page number saved just before a load-more increment. hideLoading copies it
    // back into page, so the next load-more asks for that page again.
    private var loadedPage: Int = 1
    // A value of -1 means the channel argument has not been read yet. lazyLoad checks for it
    // because lazyLoad can run before initData.
    @JvmField
    var columnId: Long = -1
    // This is the list the adapter displays. setNews swaps in a new list object and hands it to
    // the adapter as well, so clicks that index newsItems stay in step with the rows.
    @JvmField
    var newsItems: MutableList<News> = ArrayList()
    // This is copied into bannerType only when getAdapter first creates the adapter. Changing it
    // afterwards does not affect an existing adapter.
    var defaultLoadType = 1

    // 从视频页返回时，同步播放进度并继续播放
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val intent = result.data
        // Missing extras fall back to defaults: isPlayFinish counts as finished, and position and
        // duration become -1. A result with only some extras therefore never resumes playback.
        if (result.resultCode == Activity.RESULT_OK && intent != null) {
            if (ZJSApplication.getInstance().isNetworkAvailable()) {
                val isPlayFinish = intent.getBooleanExtra("isPlayFinish", true)
                if (!isPlayFinish) {
                    val position = intent.getIntExtra("position", -1)
                    val duration = intent.getLongExtra("duration", -1)
                    if (position != -1 && duration != -1L) {
                        if (!isOutOfRange(position)) {
                            adapter?.run {
                                // The returned duration is stored as the row's currentPosition
                                // before playVideoByPosition runs, so playback resumes where the
                                // video page stopped.
                                data[position].currentPosition = duration
                                playVideoByPosition(position)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun loadData() {
        // Tapping the empty-state container does the same full reload as a pull-down.
        emptyContainer!!.setOnClickListener { refreshData() }
        xrefreshview
            .setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isPullDown: Boolean) {
                    refreshData()
                }

                override fun onHeaderMove(headerMovePercent: Double, offsetY: Int) {
                    super.onHeaderMove(headerMovePercent, offsetY)
                    // 头部回到顶部时，重新播放可见的视频
                    if (headerMovePercent == 0.0 && ZJSApplication.getInstance().isNetworkAvailable()) {
                        updateVisibleRange()
                        playVisibleVideo()
                    }
                }
            })
        // The adapter listeners reference recyclerView, so they are set here after the views exist
        // rather than when the adapter is created.
        initAdapterListeners()
        initScrollListener()
    }

    override fun createPresenter(): NewsListPresenter {
        return NewsListPresenter(this)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fragment_news_list, null)
    }

    override fun initData() {
        // getAdapter creates the adapter here if it does not exist yet, so the later adapter!!
        // uses depend on this call running first.
        recyclerView.setupRecyclerView(getAdapter(), null)
        // The channel code is stored as an Int in the arguments and widened to Long. newInstance
        // writes it under the same key.
        columnId = requireArguments().getInt(ConstanceValue.channelCodeKey).toLong()
        adapter!!.setDisplayMode(columnId.toInt())
    }

    override fun findViews(view: View) {
        emptyText = requireView().findViewById(R.id.empty_text)
        emptyContainer = requireView().findViewById(R.id.empty_refresh_container)
        adHeader = XRefreshViewAdHeader(requireActivity())
        headAdView = adHeader!!.headAd
        initRefreshView()
    }

    fun refreshData() {
        // The playing video is stopped before the list is replaced. Both page counters go back to
        // 1 so load-more starts over from the first page.
        adapter!!.stopCurVideo()
        page = 1
        loadedPage = 1
        requestNews()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        if (columnId == -1L) {
            columnId = requireArguments().getInt(ConstanceValue.channelCodeKey).toLong()
            adapter?.setDisplayMode(columnId.toInt())
        }
        // A presenter that has lost its view is replaced with a fresh one bound to this fragment
        // before loading.
        if (presenter!!.view == null) {
            presenter = createPresenter()
        }
        startRefresh()
    }

    fun getAdapter(): NewsAdapter<News> {
        if (adapter == null) {
            // The adapter is built once with the shared newsItems list and the refresh view. Later
            // calls return the same instance.
            adapter = NewsAdapter(
                activity,
                newsItems,
                xrefreshview,
                true,
                false
            )
            adapter?.run {
                addMediaObserver(lifecycle)
                bannerType = defaultLoadType
                setEnableLoadMore(true)
                // ConstanceValue.pageSizeSmall sets how many rows before the end trigger the
                // load-more listener.
                setPreLoadNumber(ConstanceValue.pageSizeSmall)
            }
        }
        return adapter!!
    }

    override fun onInvisible() {
        adapter?.stopCurVideo()
        super.onInvisible()
    }

    override fun onVisible() {
        super.onVisible()
        recyclerView
            ?.postDelayed({
                // Visibility is checked again inside the delayed block because the fragment may
                // have been hidden during the 500 ms wait.
                if (isVisibleToUser) {
                    updateVisibleRange()
                    playVisibleVideo()
                }
            }, 500)
    }

    override fun onPause() {
        adapter?.stopCurVideo(true)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        NewsUtils.dismissProgressDialog(requireActivity() as AppCompatActivity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading happens here only the first time, and only if this fragment and its parent, when
        // it has one, are both unhidden and visible to the user. firstLoad is cleared so this
        // branch runs once.
        if ((!isHidden && userVisibleHint) && (parentFragment == null || !requireParentFragment().isHidden && requireParentFragment().userVisibleHint) && firstLoad) {
            lazyLoad()
            firstLoad = false
        } else {
            // 已加载过时重新显示悬浮广告
            headAdView?.run {
                // showSuspension returns early on null, so this does nothing until setNews has
                // stored an ad.
                showSuspension(suspensionNews)
            }
        }
    }

    override fun showNewsList(newsList: NewsList) {
        // The refresh animation is stopped first with the server's refresh_count, before any
        // branch returns.
        onRefreshCount(newsList.refresh_count)
        if (emptyContainer!!.visibility == View.VISIBLE) {
            emptyContainer!!.visibility = View.GONE
        }
        val pageData = newsList.pageData
        if (pageData != null && pageData.isNotEmpty()) {
            emptyText!!.visibility = View.GONE
            if (page == 1) {
                setNews(pageData)
                return
            }
            // removeExisting drops rows that are already shown before they are appended, then
            // loadMoreComplete lets the adapter request the next page.
            val list = removeExisting(pageData)
            adapter!!.addData(list)
            adapter!!.loadMoreComplete()
        } else { // 无数据：第一页显示空界面，之后不再加载更多
            if (page == 1) {
                newsItems.clear()
                adapter!!.setNewData(newsItems)
                emptyText!!.visibility = View.VISIBLE
            } else {
                emptyText!!.visibility = View.GONE
            }
            // Setting page to -1 here makes the next load-more trigger call loadMoreEnd instead of
            // requesting another page.
            page = -1
        }
    }

    override fun showListEmpty() {}

    override fun showChannelTabs(govChannels: List<GovChannel>) {}

    override fun showWeather(weather: Weather) {}

    override fun showTodayData(data: TodayData) {}

    override fun showNearBy(nearbyList: List<NearByData>) {}

    override fun showSubscribeState(isSubscribe: Boolean) {}

    override fun showGovChannels(govChannels: List<GovChannel>) {}

    // This removes entries already in newsItems, compared with contains, directly from the given
    // list and returns that same list; null gives a new empty list. The short-page check runs
    // before duplicates are removed, so it uses the server's count.
    fun removeExisting(list: MutableList<News>?): MutableList<News> {
        if (list != null && list.size < ConstanceValue.pageSize) {
            page = -1
        }
        val result: MutableList<News> = ArrayList()
        if (list != null) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (newsItems.contains(next)) {
                    iterator.remove()
                }
            }
            return list
        }
        return result
    }

    fun setNews(news: MutableList<News>?) {
        if (news == null) {
            return
        }
        if (news.size < ConstanceValue.pageSize) {
            page = -1
        }
        var i = 0
        val length = news.size
        while (i < length) {
            // Only the first news_type 16 item is examined. If its image_map is null, the scan
            // simply stops. A suspension item is removed from the list so it shows only in the
            // refresh header, not as a row.
            if (news[i].news_type == 16) {
                val newsHeader: NewsHeader = news[i].image_map ?: break
                if (newsHeader.is_suspension == 1) {
                    suspensionNews = news[i]
                    showSuspension(suspensionNews)
                    news.removeAt(i)
                } else {
                    // A type-16 item that is not marked as suspension hides the header ad.
                    headAdView!!.visibility = View.GONE
                }
                break
            }
            i++
        }
        newsItems = news
        adapter!!.setNewData(newsItems)
    }

    open fun requestNews() {
        // The presenter is created here if it is still null, so a request can run before lazyLoad
        // has made one.
        if (presenter == null) {
            presenter = createPresenter()
        }
        presenter!!.loadNewsList(columnId, page)
    }

    fun setRefreshState(isComplete: Boolean, refreshCount: Int) {
        xrefreshview?.run {
            // stopRefresh is posted to the view's queue instead of being called directly. When
            // xrefreshview is null, nothing happens.
            post { xrefreshview?.stopRefresh(isComplete, refreshCount) }
        }
    }

    override fun hideLoading() {
        updateEmptyView()
        setRefreshState(true, 0)
        // The adapter's load-more footer is set to the failed state, and page is restored from
        // loadedPage.
        adapter!!.loadMoreFail()
        page = loadedPage
    }

    fun setLoadedPage(page: Int) {
        loadedPage = page
    }

    fun showSuspension(suspension: News?) {
        if (suspension == null) {
            return
        }
        headAdView!!.visibility = View.VISIBLE
        val ivAd = headAdView!!.findViewById<ImageView>(R.id.cover_image)
        // The image comes from image_map.image_url. A tap uses click_type: 0 opens a news item, 1
        // opens a URL, and any other value does nothing.
        Glide.with(requireActivity()).load(suspension.image_map.image_url)
            .apply(Utils.defaultOptions).into(ivAd)
        ivAd.setOnClickListener {
            val clickType = suspension.image_map.click_type
            if (clickType == 0) {
                NewsUtils.openNews(
                    requireActivity(),
                    suspension.image_map.news_type,
                    suspension.image_map.click_news_id, columnId
                )
            } else if (clickType == 1) {
                NewsUtils.openUrl(
                    requireActivity(),
                    suspension.image_map.click_url
                )
            }
        }
    }

    fun initRefreshView() {
        val xRefreshView = xrefreshview
        xRefreshView.setPinnedTime(500)
        xRefreshView.setMoveForHorizontal(true)
        xRefreshView.enableReleaseToLoadMore(true)
        xRefreshView.enableRecyclerViewPullUp(true)
        xRefreshView.setCustomHeaderView(adHeader)
        // Pull-up loading on the refresh view is turned off; more pages come from the adapter's
        // load-more listener instead.
        xRefreshView.setPullLoadEnable(false)
        recyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scroll offsets and the last fully visible position go to the adapter only while
                // the list is moving, never in the idle state.
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    adapter?.scrollRecyclerViews(dx, dy, lastVisibleItemPosition)
                }
            }
        })
    }

    open fun onRefreshCount(refreshCount: Int) {
        setRefreshState(true, refreshCount)
    }

    fun initAdapterListeners() {
        adapter!!.setOnLoadMoreListener({
            // If no more pages remain, the end footer is shown only when the list has rows.
            // Otherwise page is saved and then increased, so from page 2 loadedPage becomes 2 and
            // page 3 is requested.
            if (page == -1) {
                if (newsItems.size != 0) {
                    adapter!!.loadMoreEnd()
                }
            } else {
                setLoadedPage(page)
                page++
                requestNews()
            }
        }, recyclerView)
        adapter!!.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val news = newsItems[position]
            // resultLauncher is passed so that a video page opened from here can return its
            // playback position to this fragment.
            NewsUtils.openNewsItem(activity, news, this.adapter, position, columnId,
                resultLauncher
            )
        })
        adapter!!.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.collection_img -> collectNews(position)
                R.id.share_img -> showShareDialog(position)
                R.id.cover_image -> onHeaderClick(position)
                R.id.mute -> this.adapter!!.toggleVoice(position)
            }
        })
        adapter!!.setCarouselClickListener { carousel: Carousel? ->
            if (carousel != null) {
                NewsUtils.openCarousel(
                    requireActivity(), carousel,
                    columnId
                )
            }
            // The listener returns null; only its side effect of opening the carousel matters.
            null
        }
        adapter!!.setColumnClickListener2 { column ->
            NewsUtils.openNews(
                requireActivity(),
                column.news_type,
                column.id,
                columnId
            )
        }
    }

    // This reads the header data from the row at the given position. click_type values other than
    // 0 and 1 are ignored.
    fun onHeaderClick(position: Int) {
        val newsHeader = newsItems[position].image_map
        val clickType = newsHeader.click_type
        if (clickType == 0) {
            NewsUtils.openNews(requireActivity(), newsHeader.news_type, newsHeader.click_news_id, columnId)
        } else if (clickType == 1) {
            NewsUtils.openUrl(requireActivity(), newsHeader.click_url)
        }
    }

    fun initScrollListener() {
        recyclerView!!.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The range is updated on every scroll step, but playback is tried only once the
                // list goes idle, in onScrollStateChanged.
                updateVisibleRange()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playVisibleVideo()
                }
            }
        })
    }

    fun updateVisibleRange() {
        val listView = recyclerView ?: return
        val layoutManager = listView.layoutManager as LinearLayoutManager
        // The header row count is subtracted so positions index newsItems. With one header and
        // adapter rows 3 to 6 on screen, the range becomes 2 to 5.
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition() - adapter!!.headerLayoutCount
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition() - adapter!!.headerLayoutCount
        // This counts both ends, so the last visible row is included. For example, rows 2 to 5
        // visible gives 4, and playVisibleVideo checks 2, 3, 4 and 5.
        visibleCount = lastVisiblePosition - firstVisiblePosition + 1
    }

    // This plays at most one video per call: the first type 2 or 18 row in the visible range whose
    // media view is fully on screen. It returns early when the network is unavailable.
    fun playVisibleVideo() {
        if (!ZJSApplication.getInstance().isNetworkAvailable()) {
            return
        }
        if (recyclerView != null) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            for (i in 0 until visibleCount) {
                val position = firstVisiblePosition + i
                // Header or footer rows can map to positions below 0 or past the end of newsItems,
                // so those are skipped.
                if (isOutOfRange(position)) {
                    continue
                }
                // 只有类型为 2 或 18 的条目会自动播放
                if (newsItems[position].news_type != 2 && newsItems[position].news_type != 18) {
                    continue
                }
                // getChildAt uses the index among attached child views, i, not the data position.
                val child = layoutManager?.getChildAt(i) ?: continue
                val childView = child.findViewById<View>(R.id.media_view)
                if (childView != null) {
                    val rect = Rect()
                    childView.getLocalVisibleRect(rect)
                    val height = childView.measuredHeight
                    // The media view counts as fully visible only when its local visible rect
                    // spans its whole measured height. A 400 px view needs top 0 and bottom 400;
                    // if its top is clipped, top is above 0 and it is skipped.
                    if (rect.top == 0 && rect.bottom == height) {
                        adapter!!.playVideoByPosition(position)
                        break
                    }
                } else {
                    continue
                }
            }
        }
    }

    /**
     * 用来 recyclerview位置遍历 校验使用
     */
    fun isOutOfRange(position: Int): Boolean {
        // Valid positions run from 0 to newsItems.size - 1.
        return position < 0 || position >= newsItems.size
    }

    fun scrollToTopOrRefresh() {
        // canScrollVertically(-1) is true while the list is not at the top. The first call scrolls
        // up, and a call made at the top starts a refresh.
        if (recyclerView != null && recyclerView!!.canScrollVertically(-1)) {
            recyclerView!!.scrollToPosition(0)
            return
        }
        startRefresh()
    }

    open fun stopRefresh() {
        xrefreshview?.stopRefresh()
    }

    open fun startRefresh() {
        xrefreshview?.let {
            it.startRefresh()
        }
    }

    fun showEmptyText() {
        emptyText!!.visibility = View.VISIBLE
    }

    // emptyText is always hidden here. The tap-to-retry container appears only when no rows are
    // loaded.
    fun updateEmptyView() {
        if (emptyText != null) {
            emptyText!!.visibility = View.GONE
        }
        if (emptyContainer != null) {
            emptyContainer!!.visibility = if (newsItems.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    // This sets news_is_favorite to 0 or 1 from the response type and redraws only that row.
    override fun updateNewsItem(collectionResp: BaseNewsResp, position: Int) {
        if (collectionResp.type == 1) { // 取消收藏
            newsItems[position].news_is_favorite = 0
        } else { // 收藏
            newsItems[position].news_is_favorite = 1
        }
        adapter!!.notifyItemChanged(position)
    }

    /**
     * 收藏新闻
     */
    fun collectNews(position: Int) {
        if (!Utils.checkLogin(requireActivity())) {
            return  // 判断是否登录
        }
        // The row position is passed along with the news id.
        presenter!!.collectNews(newsItems[position].news_id, position)
    }

    /**
     * 显示分享的Dialog
     */
    fun showShareDialog(position: Int) {
        // The share dialog gets the row's id, share flag, URL, title, image and digest; the last
        // NewsMore field is null.
        NewsMoreDialog.Builder()
            .setActivityAndNews(
                requireActivity(), NewsMore(
                    newsItems[position].news_id,
                    newsItems[position].share_flag,
                    newsItems[position].share_url,
                    newsItems[position].title,
                    newsItems[position].share_img,
                    newsItems[position].news_digest,
                    null
                )
            ).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * This stores channelCode under ConstanceValue.channelCodeKey, which initData and lazyLoad
         * read back as columnId.
         */
        fun newInstance(channelCode: Int): NewsListFragment {
            val fragment = NewsListFragment()
            val bundle = Bundle()
            bundle.putInt(ConstanceValue.channelCodeKey, channelCode)
            fragment.arguments = bundle
            return fragment
        }
    }
}
