/*
 * Shows a paged news list for one channel, fetched through GovernmentHomePresenter, which reports
 * back through showGovNews, showGovEmpty and showCollectResult. The shared currentPage field
 * drives the flow: 1 means the first page, -1 means no further pages, and any other value is the
 * page last requested. onCreate sets up the window, then initView wires the refresh view, header
 * and adapter, and then setupChannel requests page 1. That order matters because the lateinit
 * viewHead is assigned in initView and is read when the first page arrives.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.utils.openAdvertisement
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.GovNewsList
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.NewsMore
import com.torvenia.zjs.presenter.GovernmentHomePresenter
import com.torvenia.zjs.ui.adapter.NewsAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshViewAdHeader
import com.torvenia.zjs.ui.view.customDialog.NewsMoreDialog
import com.torvenia.zjs.utils.ContextExt
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.view.IGovernmentHomeView
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_government_home.*

import org.jetbrains.anko.topPadding

class GovernmentHomeActivity : BaseActivity<IGovernmentHomeView, GovernmentHomePresenter>(), IGovernmentHomeView {
    /**
     * Built without synchronization on first access, which is the assignment to
     * recycler_view.adapter in initView, so xrefreshview and recycler_view must already be
     * inflated by then.
     */
    private val adapter: NewsAdapter<News> by lazy(LazyThreadSafetyMode.NONE) {
        NewsAdapter<News>(this, arrayListOf(), xrefreshview).apply {
            bannerType = 1
            // A row flagged as 24-hour news always opens Hot24HourActivity, whatever its type;
            // otherwise type 12 opens an advertisement, type 8 opens a web view in mode 0, and any
            // other type goes to NewsUtils.openNews.
            setOnItemClickListener { adapter, view, position ->
                val item = this.data[position]
                item?.let {
                    if (item.is_24h_news == 1) {
                        startActivity(Intent(this@GovernmentHomeActivity, Hot24HourActivity::class.java))
                    } else {
                        when (item.news_type) {
                            12 -> {
                                openAdvertisement(this@GovernmentHomeActivity, item.linkUrl)
                            }
                            8 -> {
                                startActivity(WebViewActivity.newIntent(this@GovernmentHomeActivity, 0, item.linkUrl))
                            }
                            else -> {
                                NewsUtils.openNews(this@GovernmentHomeActivity, item.news_type, item.news_id)
                            }
                        }
                    }
                }
            }
            // Routes child clicks by view id; clicks on other child ids are ignored.
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.share_img -> {
                        onShareClick(position)
                    }
                    R.id.cover_image -> {
                        onHeaderClick(position)
                    }
                    R.id.collection_img -> {
                        onCollectClick(position)
                    }
                }
            }
            setCarouselClickListener {
                it?.let {
                    NewsUtils.openCarousel(this@GovernmentHomeActivity, it)
                }
            }
            setColumnClickListener2 {
                NewsUtils.openNews(this@GovernmentHomeActivity, it.news_type, it.id)
            }
            // When currentPage is -1 no request is made: load-more is marked complete, and the
            // end-of-list footer is shown only if the list has rows. Otherwise the next page is
            // requested. If that request fails, showGovEmpty decrements the counter so the same
            // page is asked for again.
            setOnLoadMoreListener({
                if (currentPage == -1) {
                    xrefreshview.setLoadComplete(true)
                    if (newsItems.isNotEmpty()) {
                        //没有更多
                        loadMoreEnd()
                    }

                } else {
                    currentPage++
                    presenter.loadData(channelId, currentPage)
                }
            }, recycler_view)
        }
    }

    /**
     * 1 for the first page, -1 once a short, empty or null page shows there is nothing more,
     * otherwise the page number last requested.
     */
    private var currentPage = 1
    /**
     * Holds the first page handed to the adapter; filterDuplicateNews checks later pages against
     * it.
     */
    private var newsItems = mutableListOf<News>()
    /**
     * 频道id
     */
    private var channelId: Long = -1

    /**
     * 第一页数据
     */
    private fun setFirstPageData(news: MutableList<News>?) {
        // Compares the size before the header ad is removed. With a page size of 10, a 10-item
        // page that loses its ad still shows 9 rows and keeps load-more on.
        if (news != null && news.size < ConstanceValue.pageSize) {
            currentPage = -1
        }
        // Throws on null; showGovNews only calls this with a non-empty list.
        val items = news!!
        // 第一个类型为16的条目若需悬浮，则移到头部广告位显示
        for (index in items.indices) {
            val item = items[index]
            if (item.news_type == 16) {
                if (item.image_map.is_suspension == 1) {
                    bindHeadAd(item)
                    items.removeAt(index)
                }
                break
            }
        }
        newsItems = items
        adapter.setNewData(newsItems)
    }

    /**
     * 去除已加载过的新闻
     */
    private fun filterDuplicateNews(list: MutableList<News>?): MutableList<News> {
        // A short page also ends paging here, before duplicates are removed.
        if (list != null && list.size < ConstanceValue.pageSize) {
            currentPage = -1
        }
        if (list == null) {
            return ArrayList()
        }
        // Mutates the given list in place, dropping every item that equals (by equals) one already
        // in newsItems, and returns that same list.
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (newsItems.contains(iterator.next())) {
                iterator.remove()
            }
        }
        return list
    }
    /**
     * Also used by the retry button. A missing channelId extra becomes -1.
     */
    fun setupChannel(){
        tv_title.text = intent.getStringExtra("title")
        channelId = intent.getLongExtra("channelId", -1)
        currentPage = 1
        presenter.loadData(channelId, currentPage)
    }
    /**
     * Re-enabling load-more undoes a previous setLoadComplete(true) at the end of the list.
     */
    fun refreshFirstPage(){
        currentPage = 1
        xrefreshview.setLoadComplete(false)
        presenter.loadData(channelId, currentPage)
    }
    fun postRefreshFinish(finished:Boolean){
        xrefreshview.post {
            xrefreshview.stopRefresh(finished)
        }
    }
    fun postStopLoadMore(){
        xrefreshview.post {
            xrefreshview.stopLoadMore()
        }
    }
    /**
     * Runs at the end of showGovNews and showGovEmpty, so both pull-to-refresh and load-more
     * indicators stop after every response.
     */
    fun finishRefreshing(){
        postRefreshFinish(true)
        postStopLoadMore()
    }
    override fun showGovNews(newsList: GovNewsList) {
        if (currentPage == 1) {
            // After 300 ms the loading overlay fades over 200 ms and the spinner over 100 ms; only
            // the overlay's end listener sets both to GONE.
            val animator1 = ObjectAnimator.ofFloat(layout_loading, View.ALPHA, 1f, 0f)
            val animator2 = ObjectAnimator.ofFloat(loading, View.ALPHA, 1f, 0f)
            animator1.interpolator = AccelerateInterpolator()
            animator2.interpolator = AccelerateInterpolator()
            animator1.duration = 200
            animator2.duration = 100
            animator1.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    layout_loading.visibility = View.GONE
                    loading.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
            layout_loading.postDelayed({
                animator1.start()
                animator2.start()
            }, 300)

            layout_error.visibility = View.GONE
            empty_tips.visibility = View.GONE

        }

        val bannerList = ArrayList<News>()
        // The first page clears the list and hides the header ad; setFirstPageData may show the
        // header again through bindHeadAd.
        if (currentPage == 1) {
            viewHead.visibility = View.GONE
            adapter.setNewData(bannerList)
        }
        val list = newsList.pageData
        // A null page on page 1 clears the list and shows the empty tip; on a later page it ends
        // load-more. Either way paging stops.
        if (list == null) {
            if (currentPage == 1) {
                newsItems.clear()
                adapter.setNewData(newsItems)
                empty_tips.visibility=View.VISIBLE
            } else {
                adapter.loadMoreEnd()
            }
            currentPage = -1
        } else {
            if (list.isNotEmpty()) {
                if (currentPage == 1) {
                    setFirstPageData(list)
                } else {
                    // Later pages are appended after removing rows already present.
                    adapter.addData(filterDuplicateNews(list))
                    adapter.loadMoreComplete()
                }
            } else {
                // An empty page works like a null one. The adapter was already emptied above, so
                // on page 1 only the tip is shown.
                if (currentPage == 1) {
                    empty_tips.visibility=View.VISIBLE
                } else {
                    adapter.loadMoreEnd()
                }
                currentPage = -1
            }
        }
        finishRefreshing()
    }
    fun initView() {
        return_ico.setOnClickListener {
            onBackPressed()
        }
        tv_retry.setOnClickListener {
            // Hides the error layout and shows the spinner, then reloads page 1 from the intent
            // extras.
            layout_error.visibility = View.GONE
            loading.visibility = View.VISIBLE
            setupChannel()
        }

        xrefreshview.setDefaultRefreshViewStyle(this)
        // The custom header's headAd view becomes viewHead. It must be assigned here, before any
        // page arrives.
        val refreshHeader = XRefreshViewAdHeader(this)
        viewHead = refreshHeader.headAd
        xrefreshview.setCustomHeaderView(refreshHeader)
        xrefreshview.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            // Every refresh, whatever isPullDown is, reloads page 1.
            override fun onRefresh(isPullDown: Boolean) {
                refreshFirstPage()
            }
        })
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
    }
    /**
     * Reading it before initView runs throws UninitializedPropertyAccessException.
     */
    private lateinit var viewHead: View
    /**
     * A null item is ignored. Click type 0 opens the linked news with this channel's id, 1 opens
     * the URL, and any other value does nothing.
     */
    fun bindHeadAd(news:News?){
        if (news == null) {
            return
        }
        viewHead.visibility = View.VISIBLE
        val headImage = viewHead.findViewById<ImageView>(R.id.cover_image)
        Glide.with(this).load(news.image_map.image_url).apply(Utils.defaultOptions).into(headImage)
        headImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                when (news.image_map.click_type) {
                    0 -> {
                        NewsUtils.openNews(this@GovernmentHomeActivity, news.image_map.news_type, news.image_map.click_news_id, channelId)
                    }
                    1 -> {
                        NewsUtils.openUrl(this@GovernmentHomeActivity, news.image_map.click_url)
                    }
                }
            }
        })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the UMeng share API so it can finish its own flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 21 and up the app draws a transparent status bar and lays out beneath it; on
        // 19–20 a translucent status bar is used instead.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // From API 23, when the app theme is not light, the light status and navigation bar flags
        // are added; otherwise both are cleared with their inverses, and the other bits stay as
        // they were.
        val isDark = !BaseApp.INSTANCE.isLight()
        if (Build.VERSION.SDK_INT >= 23) {
            var oldSystemUiFlags = window.decorView.systemUiVisibility
            if (isDark) {
                oldSystemUiFlags = oldSystemUiFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR

            } else {
                oldSystemUiFlags = oldSystemUiFlags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            window.decorView.systemUiVisibility = oldSystemUiFlags
        }
        // The layout extends under the status bar, so the top bar is padded by the status bar's
        // height.
        top_layout.topPadding = ContextExt.getStatusBarHeight(this)
        initView()
        setupChannel()
    }

    /**
     * Same dispatch as the header ad in bindHeadAd, but it reads the row's image_map and passes no
     * channel id.
     */
    private fun onHeaderClick(position: Int) {
        val news = adapter.data.get(position).image_map
        when (news.click_type) {
            0 -> {
                NewsUtils.openNews(this@GovernmentHomeActivity, news.news_type, news.click_news_id)
            }
            1 -> {
                NewsUtils.openUrl(this@GovernmentHomeActivity, news.click_url)
            }
        }
    }

    /**
     * 收藏、取消收藏
     */
    private fun onCollectClick(position: Int) {
        // Does nothing unless Utils.checkLogin passes.
        if (!Utils.checkLogin(this)) {
            return
        }
        val item = adapter.data.get(position)
        // The position goes to the presenter and comes back in showCollectResult.
        presenter.onCollection(item!!.news_id, position)
    }
    /**
     * 分享
     */
    private fun onShareClick(position: Int) {
        val item = adapter.data.get(position)
        // Builds the dialog data from the row's share fields; the last argument is null.
        val news: NewsMore = NewsMore(item!!.news_id,
                item!!.share_flag,
                item!!.share_url, item!!.title, item!!.share_img,
                item!!.news_digest, null)
        NewsMoreDialog.Builder().setActivityAndNews(this, news).show()
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_government_home
    }
    override fun showCollectResult(resp: BaseNewsResp, position: Int) {
        // A response type of 1 marks the row as not favorite, and any other type marks it
        // favorite. The position from onCollectClick indexes newsItems, and then only that row is
        // redrawn.
        if (resp.type == 1) {
            newsItems.get(position).news_is_favorite = 0
        } else {
            newsItems.get(position).news_is_favorite = 1
        }

        adapter.notifyItemChanged(position)
    }
    override fun createPresenter(): GovernmentHomePresenter {
        return GovernmentHomePresenter(this)
    }
    /**
     * On page 1 it fades the loader like showGovNews and shows the error layout with its retry
     * button. In every case it stops the indicators, marks load-more failed and decrements
     * currentPage. Example: a failed page 3 leaves currentPage at 2, so the next load-more asks
     * for 3 again. A failed first page leaves 0 until retry or refresh resets it to 1.
     */
    override fun showGovEmpty() {
        if (currentPage == 1) {
            empty_tips.visibility = View.GONE
            val animator1 = ObjectAnimator.ofFloat(layout_loading, View.ALPHA, 1f, 0f)
            val animator2 = ObjectAnimator.ofFloat(loading, View.ALPHA, 1f, 0f)
            animator1.interpolator = AccelerateInterpolator()
            animator2.interpolator = AccelerateInterpolator()
            animator1.duration = 200
            animator2.duration = 100
            animator1.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    layout_loading.visibility = View.GONE
                    loading.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
            layout_loading.postDelayed({
                animator1.start()
                animator2.start()
            }, 300)
            layout_error.visibility = View.VISIBLE
        }
        finishRefreshing()
        adapter.loadMoreFail()
        currentPage--
    }
}
