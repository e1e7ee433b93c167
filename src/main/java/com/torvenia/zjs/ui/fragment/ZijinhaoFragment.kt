/*
 * Shows a paged news feed for one column in a RecyclerView inside a pull-to-refresh container,
 * with a header row of channels and an optional advert inside the refresh header. lazyLoad and
 * reloadData ask the presenter for a page of news and for the channel list, and the presenter
 * answers through the IZijinhaoView callbacks. Those callbacks fill or extend the shared newsList
 * and adapter, then stop the refresh and load-more indicators. The page field drives paging: 1
 * means a first load, -1 means no further pages, and firstPage holds the page to fall back to
 * after a failure. Scroll, visibility and activity-result callbacks recompute the visible range
 * and start the first fully shown video.
 */
package com.torvenia.zjs.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.component.view.RatioImageView
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.GovChannel
import com.torvenia.zjs.model.GovNewsList
import com.torvenia.zjs.model.HotInfo
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.NewsMore
import com.torvenia.zjs.presenter.ZijinhaoPresenter
import com.torvenia.zjs.ui.activity.GovernmentHomeActivity
import com.torvenia.zjs.ui.activity.GovernmentSubscribeActivity
import com.torvenia.zjs.ui.activity.SearchActivity
import com.torvenia.zjs.ui.adapter.GovernmentZjhSubscribeAdapter
import com.torvenia.zjs.ui.adapter.NewsAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshViewAdHeader
import com.torvenia.zjs.ui.view.customDialog.NewsMoreDialog
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.view.IZijinhaoView
import kotlinx.android.synthetic.main.fragment_zijinhao.*

class ZijinhaoFragment : BaseFragment<IZijinhaoView, ZijinhaoPresenter>(),IZijinhaoView {

    // Bounds of the rows on screen as newsList indices, which are adapter positions minus header
    // rows. Only updateVisibleRange writes them, and autoPlayVisibleItems reads them.
    private var firstVisibleIndex = 0
    private var lastVisibleIndex = 0
    private var visibleCount = 0
    // Page number of the latest request. setNewsData, filterNewNews and showGovNews set it to -1
    // once the end is reached, which makes the load-more listener stop requesting.
    private var page = 1
    var firstPage = 1
    // Row data behind the feed. setNewsData and showGovNews hand this same list to the adapter, so
    // positions from item click handlers index it directly.
    var newsList: MutableList<News> = ArrayList()
    var columnId: Long = ConstanceValue.zijinhaoColumnId.toLong()


    override fun getLayoutId(): Int = R.layout.fragment_zijinhao

    // Asks for the current page and the channel list. The error view also uses this as its retry
    // action, and in that case page keeps whatever value it already had.
    override fun lazyLoad() {
        presenter.getGovNewsList(columnId, page)
        presenter.getGovChannelList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        error_tips.setOnClickListener{
            lazyLoad()
        }
        search_ico.setOnClickListener{
            // Launched through the host activity with request code 36, so the result goes to the
            // activity and not to launcherValue.
            activity?.startActivityForResult(Intent(activity, SearchActivity::class.java), 36)
        }
        rv_news.layoutManager = LinearLayoutManager(activity)
        rv_news.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateVisibleRange()
                // Scroll offsets are forwarded only while the list is moving.
                // lastVisibleItemPosition is an adapter position that still counts the header
                // rows.
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    adapter.scrollRecyclerViews(dx, dy, lastVisibleItemPosition)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> autoPlayVisibleItems()
                }
            }
        })
        xrefreshview.setPinnedTime(500)
        xrefreshview.setMoveForHorizontal(true)
        // Pull-up loading is disabled here, so paging comes only from the adapter's load-more
        // listener.
        xrefreshview.setPullLoadEnable(false)
        xrefreshview.findViewById<XRefreshView>(R.id.xrefreshview).setCustomHeaderView(refreshViewHeader)
        xrefreshview.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                reloadData()
            }

            override fun onHeaderMove(fraction: Double, moveY: Int) {
                super.onHeaderMove(fraction, moveY)
                if (rv_news == null) return
                // A fraction of 0 means the header has fully retracted. If the network is up and
                // the list cannot scroll further up, it is at the top, so autoplay is tried again.
                if (fraction == 0.toDouble() && ZJSApplication.getInstance().isNetworkAvailable() && !rv_news.canScrollVertically(-1)) {
                    updateVisibleRange()
                    autoPlayVisibleItems()
                }
            }
        })
    }

    private fun startAutoRefresh() {
        val view = xrefreshview
        view?.startRefresh()
    }

    /**
     * 重新加载数据
     */
    private fun reloadData() {
        // The playing video is stopped before its row is replaced. Both page counters are reset to
        // 1 so the next showGovNews takes the first-page path.
        adapter.stopCurVideo()
        xrefreshview.setLoadComplete(false)
        page = 1
        firstPage = 1
        presenter.getGovNewsList(columnId, page)
        presenter.getGovChannelList()
    }

    /**
     * 完成刷新逻辑
     */
    fun finishRefreshing() {
        stopRefresh(true)
        stopLoadMore()
    }

    private fun stopLoadMore() {
        // The stop runs later on the view's queue, and both null checks cover the view no longer
        // existing by then.
        xrefreshview?.post {
            xrefreshview?.stopLoadMore()
        }
    }

    override fun showGovChannels(channels: List<GovChannel>?) {
        // A null or empty list removes the channel header. Otherwise the parent check adds the
        // header only once before its rows are rebound.
        if (channels == null || channels.isEmpty()) {
            adapter.removeHeaderView(headerZjChannelView)
        } else {
            if (headerZjChannelView.parent == null) {
                adapter.addHeaderView(headerZjChannelView)
            }
            bindChannelList(headerZjChannelView, channels)
        }
    }

    override fun showGovHotWords(hots: List<HotInfo>) {
    }


    override fun onNewsLoadFailed() {
        // The error view appears only when no rows have loaded. Once rows exist, the failure is
        // shown at the list foot instead. page then returns to firstPage so the same page can be
        // asked for again.
        finishRefreshing()
        if(error_tips!=null) {
            if (newsList.isEmpty()) {
                error_tips.visibility = View.VISIBLE
            } else {
                error_tips.visibility = View.GONE
                adapter.loadMoreFail()
            }
        }
        page = firstPage
    }

    override fun showGovNews(govNewsList: GovNewsList) {
        // This is captured before any branch below can set page to -1, so the autoplay check at
        // the end still sees a first page.
        val isFirstPage = page == 1
        error_tips.visibility = View.GONE
        val newNewsList: List<News> = ArrayList()
        if (page == 1){
            val xRefreshViewAdHeader: XRefreshViewAdHeader = refreshViewHeader
            xRefreshViewAdHeader.headAd.visibility = View.GONE
            // On a first page the header advert is hidden and the adapter is emptied first.
            // setNewsData shows the advert again if the new data carries one.
            adapter.setNewData(newNewsList)
        }
        val replyNewList = govNewsList.pageData
        // There are three cases. A null pageData clears a first page and marks the end. A
        // non-empty list replaces the data on page 1, or is de-duplicated and appended on later
        // pages. An empty list clears a first page, marks the end and closes load-more when rows
        // remain.
        if (replyNewList == null) {
            if (page == 1) {
                newsList.clear()
                adapter.setNewData(newsList)
            }
            page = -1
        } else if (!replyNewList.isEmpty()) {
            if (page == 1) {
                setNewsData(replyNewList)
            } else {
                val filterNewList = filterNewNews(replyNewList)
                adapter.addData(filterNewList)
                adapter.loadMoreComplete()
            }
        } else {
            if (page == 1) {
                newsList.clear()
                adapter.setNewData(newsList)
            }
            page = -1
            xrefreshview.setLoadComplete(true)
            if (newsList.size != 0) {
                adapter.loadMoreEnd()
            }
        }
        finishRefreshing()
        if (rv_news == null) return
        if (isFirstPage&& ZJSApplication.getInstance().isNetworkAvailable()) {
            // Autoplay runs 200 after the data is set, when the new rows have had a chance to be
            // laid out.
            rv_news.postDelayed({
                updateVisibleRange()
                autoPlayVisibleItems()
            }, 200)
        }
    }

    override fun showCollectResult(resp: BaseNewsResp, collectPosition: Int) {
        // A type of 1 clears the favourite flag and any other type sets it. collectPosition is the
        // newsList index that toggleFavorite passed to presenter.collect.
        if (resp.type == 1) {
            newsList[collectPosition].news_is_favorite = 0

        } else {
            newsList[collectPosition].news_is_favorite = 1
        }
        adapter.notifyItemChanged(collectPosition)
    }

    override fun createPresenter(): ZijinhaoPresenter = ZijinhaoPresenter(this)

    private fun stopRefresh(isSuccess: Boolean) {
        val linearLayout = xrefreshview
        linearLayout?.post {
            val view = xrefreshview
            view?.stopRefresh(isSuccess)
        }
    }

    // The first read of adapter binds it to rv_news, so it must not happen before the view exists.
    // LazyThreadSafetyMode.NONE adds no locking.
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        val initialList: List<News> = ArrayList()
        val adapter = NewsAdapter<News>(context, initialList, xrefreshview, true)
        adapter.addMediaObserver(lifecycle)
        adapter.bindToRecyclerView(rv_news)
        adapter.setEmptyView(R.layout.layout_recyclerview_empty)
        adapter.bannerType = 1
        // Load-more fires when the list comes within 10 rows of its end.
        adapter.setPreLoadNumber(10)
        adapter.openLoadAnimation(1)
        adapter.setNotDoAnimationCount(10)
        // 设置点击事件
        adapter.setOnItemClickListener { _, _, position -> NewsUtils.openNewsItem(activity, newsList[position], adapter, position, -1, launcher = launcherValue) }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.collection_img -> toggleFavorite(position)
                R.id.share_img -> showMoreDialog(position)
                R.id.cover_image -> onBannerClick(position)
                R.id.btn_voice -> adapter.toggleVoice(position)
            }
        }

        adapter.setCarouselClickListener { data ->
            data?.run {
                NewsUtils.openCarousel(adapter.hostContext, data, columnId)
            }

        }
        adapter.setColumnClickListener2 {
            NewsUtils.openNews(adapter.hostContext, it.news_type, it.id, columnId)
        }
        adapter.setOnLoadMoreListener({
            // Once the end is known, no request is sent. The refresh view is marked complete, and
            // the adapter's end footer appears only when rows exist.
            if (page == -1) {
                xrefreshview.setLoadComplete(true)
                if (newsList!!.size != 0) {
                    adapter.loadMoreEnd()
                }
            } else {
                // Remember the page being left so onNewsLoadFailed can roll back to it if this
                // request fails. For example, page 3 becomes 4 with firstPage 3, and a failure
                // resets page to 3.
                firstPage = page
                page++
                presenter.getGovNewsList(columnId, page)
            }
        }, rv_news)
        return@lazy adapter
    }

    /**
     * 收藏或取消收藏
     */
    private fun toggleFavorite(position: Int) {
        val activityTemp = activity
        // Login is checked only while an activity is attached. A detached fragment still sends the
        // request.
        if (activityTemp != null && !Utils.checkLogin(activityTemp)) {
            return
        }
        val newsId = newsList!![position].news_id
        presenter.collect(newsId, position)
    }

    /**
     * 分享
     *
     * @param position
     */
    private fun showMoreDialog(position: Int) {
        val news = newsList!![position]
        // The dialog gets the row's id, share flag, URL, title, image and digest, with null as the
        // last field.
        NewsMoreDialog.Builder().setActivityAndNews(activity, NewsMore(news.news_id, news.share_flag, news.share_url, news.title, news.share_img, news.news_digest, null)).show()
    }

    private fun onBannerClick(position: Int) {
        val news = newsList!![position]
        val clickType = news.image_map.click_type
        // click_type 0 opens a news item inside the app, 1 opens click_url, and any other value
        // does nothing.
        if (clickType == 0) {
            NewsUtils.openNews(context, news.image_map.news_type, news.image_map.click_news_id, columnId)
        } else if (clickType == 1) {
            NewsUtils.openUrl(context, news.image_map.click_url)
        }
    }

    /**
     * banner广告
     */
    private fun bindHeadAd(news: News?) {
        // A null row leaves the header advert hidden, which is how showGovNews left it.
        if(news==null){
            return
        }
        val xRefreshViewAdHeader: XRefreshViewAdHeader = refreshViewHeader
        xRefreshViewAdHeader.headAd.visibility = View.VISIBLE
        val reModule: RatioImageView = xRefreshViewAdHeader.headAd.findViewById(R.id.cover_image)
        // The image loads only while a context is available. The click listener is attached either
        // way.
        context?.let {
            Glide.with(it).load(news.image_map.image_url)
                .apply(Utils.defaultOptions).into(reModule)
        }
        reModule.setOnClickListener {
            val clickType = news.image_map.click_type
            if (clickType == 0) {
                NewsUtils.openNews(context, news.image_map.news_type, news.image_map.click_news_id, columnId)
            } else if (clickType == 1) {
                NewsUtils.openUrl(context, news.image_map.click_url)
            }
        }
    }

    val refreshViewHeader: XRefreshViewAdHeader by lazy {
        XRefreshViewAdHeader(context)
    }


    fun setNewsData(newsList: MutableList<News>?) {
        // A page shorter than ConstanceValue.pageSize is the last one. With a page size of 20, for
        // example, 12 rows set page to -1.
        if (newsList != null && newsList.size < ConstanceValue.pageSize) {
            page = -1
        }
        //是否有浮层
        for (i in newsList!!.indices) {
            if (newsList[i].news_type == 16) {
                if (newsList[i].image_map.is_suspension == 1) {
                    bindHeadAd(newsList[i])
                    newsList.removeAt(i)
                }
                break
            }
        }
        this.newsList = newsList
        adapter.setNewData(this.newsList)
    }




    private fun autoPlayVisibleItems() {
        // Without a network nothing plays.
        if(!ZJSApplication.getInstance().isNetworkAvailable()){
            return
        }
        if (rv_news == null) return
        val layoutManager = rv_news.layoutManager as LinearLayoutManager
        val size = visibleCount
        for (i in 0 until size) {
            var position = firstVisibleIndex + i
            //第一个可见的位置新闻，相对于数据列表的位置
            if (isInvalidPosition(position)) continue
            val itemView: View
            // Only rows of type 2 or 18 that have a video_player view are checked. Child i of the
            // layout manager is read together with row firstVisibleIndex + i.
            if ((newsList[position].news_type == 2 || newsList[position].news_type == 18) && layoutManager.getChildAt(i) != null) {
                if (layoutManager.getChildAt(i)?.findViewById<View>(R.id.video_player) == null) continue
                itemView = layoutManager.getChildAt(i)?.findViewById(R.id.video_player) ?: continue
                val rect = Rect()
                itemView.getLocalVisibleRect(rect)
                position = rect.top
                // A fully shown player has a visible rect that starts at 0 and ends at its
                // measured height. For example, a 300 player with rect 0 to 300 plays, and one
                // with rect 40 to 300 is skipped. Only the first such row plays.
                if (position == 0 && rect.bottom == itemView.measuredHeight) {
                    adapter.playVideoByPosition(i + firstVisibleIndex)
                    return
                }
            }
        }
    }

    private fun isInvalidPosition(index: Int): Boolean {
        // This is true outside 0 to size - 1. For example, a header row turns into index -1 here.
        return index < 0 || index >= newsList!!.size
    }

    private fun updateVisibleRange() {
        if (rv_news == null) return
        val layoutManager = rv_news.layoutManager as LinearLayoutManager
        //第一个可见的位置
        firstVisibleIndex = layoutManager.findFirstVisibleItemPosition() - adapter.headerLayoutCount
        //最后一个可见的位置
        val layoutManager1 = rv_news.layoutManager as LinearLayoutManager
        lastVisibleIndex = layoutManager1.findLastVisibleItemPosition() - adapter.headerLayoutCount
        // This counts both ends, so the last visible row is included. For example, first 3
        // and last 6 give a count of 4, so autoplay checks indices 3, 4, 5 and 6.
        visibleCount = lastVisibleIndex - firstVisibleIndex + 1
    }

    override fun onVisible() {
        super.onVisible()
        if (isViewCreated()) {
            // After 500 the fragment's visibility is checked again, so a quick switch away starts
            // no video.
            rv_news?.postDelayed({
                if(this@ZijinhaoFragment.isVisible) {
                    this@ZijinhaoFragment.updateVisibleRange()
                    this@ZijinhaoFragment.autoPlayVisibleItems()
                }
            }, 500)
        }
    }

    override fun onInvisible() {
        // isViewCreated comes first, because reading the lazy adapter binds it to rv_news.
        if (isViewCreated()) adapter.stopCurVideo()//暂停视频
        super.onInvisible()
    }


    private fun filterNewNews(newsList2: MutableList<News>?): MutableList<News> {
        // As in setNewsData, a short page marks the end. Incoming rows already in newsList,
        // compared with contains, are removed from newsList2 itself, and that same list is
        // returned. A null input gives a new empty list.
        if (newsList2 != null && newsList2!!.size < ConstanceValue.pageSize) {
            page = -1
        }
        val filterList =  ArrayList<News>()
        if (newsList2 != null) {
            val it = newsList2.iterator()
            while (it.hasNext()) {
                val news = it.next()
                if (newsList!!.contains(news)) {
                    it.remove()
                }
            }
            return newsList2
        } else {
            return filterList
        }
    }



    val headerZjChannelView: View by lazy {
        // The header is inflated once and keeps its own horizontal adapter, which bindChannelList
        // later looks up and fills.
        LayoutInflater.from(context)
            .inflate(R.layout.layout_zjh_channel_header, null).apply {
                val listView = findViewById<RecyclerView>(R.id.recyclerview)
                listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val channelList = mutableListOf<GovChannel>()
                val subcribeAdapter = GovernmentZjhSubscribeAdapter(channelList)
                subcribeAdapter.setOnItemClickListener { _, _, position ->
                    if (Utils.checkLogin(activity)) {
                        subcribeAdapter.getItem(position)?.run {
                            presenter.addChannel(subcribeAdapter.getData()[position].channelId)
                            val intent = Intent(activity, GovernmentHomeActivity::class.java)
                            intent.putExtra("channelId", channelId)
                            intent.putExtra("title", name)
                            startActivity(intent)
                        }
                    }
                }
                listView.adapter = subcribeAdapter
                findViewById<TextView>(R.id.more_title).setOnClickListener {
                    // The more link also needs a login before it opens the subscription screen.
                    if (Utils.checkLogin(activity)) startActivity(Intent(activity, GovernmentSubscribeActivity::class.java))
                }
            }
    }


    override fun onResume() {
        super.onResume()
        // The cast assumes the host is an AppCompatActivity.
        NewsUtils.dismissProgressDialog(activity as AppCompatActivity)
        onResumeExtra()
    }

    private fun bindChannelList(view: View, channels: List<GovChannel>) {

        val govChannelRcv: RecyclerView = view.findViewById(R.id.recyclerview)
        // The adapter here is the one headerZjChannelView set on this RecyclerView, so the
        // unchecked cast matches it.
        val adapter: BaseQuickAdapter<GovChannel, BaseViewHolder> = govChannelRcv.adapter as BaseQuickAdapter<GovChannel, BaseViewHolder>
        adapter.setNewData(channels)
    }

    // Registered in a field initializer, so registration happens while the fragment is
    // constructed.
    val launcherValue: ActivityResultLauncher<Intent> = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val resultCode = result.resultCode
        val data = result.data
        // Acts only on RESULT_OK with data, a network, and isPlayFinish false. A missing
        // isPlayFinish extra counts as true, so such a result does nothing.
        if (resultCode == Activity.RESULT_OK &&data!=null &&ZJSApplication.getInstance().isNetworkAvailable()&& !data.getBooleanExtra("isPlayFinish", true)) {//有视频未播放完
            val news_position = data.getIntExtra("position", -1)
            val current_time = data.getLongExtra("duration", -1)
            // Both extras must be present and the position must be a valid newsList index. For
            // example, position 5 and duration 12000 set row 5's currentPosition to 12000 before
            // playing it.
            if (news_position != -1 && current_time != -1L && !isInvalidPosition(news_position)) {
                if (adapter != null) {
                    adapter.getData()[news_position]!!.currentPosition = current_time
                    adapter.playVideoByPosition(news_position)
                }
            }
        }
    }

    // Called at the end of onResume and empty here.
    fun onResumeExtra() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        // This has no isViewCreated check, so it reads the lazy adapter and would create it if no
        // earlier callback had.
        adapter.stopCurVideo(true)
        super.onPause()
    }
}
