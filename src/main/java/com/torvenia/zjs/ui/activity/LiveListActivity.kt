/*
 * Shows live news in a two-column grid, either as a home screen with a header block or as one
 * album's list with its title. onCreate styles the status bar, then initViews wires the
 * pull-to-refresh view and the grid adapter, then loadData hands the intent's mode and album id to
 * LiveListPresenter and refreshes. The presenter answers through the ILiveListView overrides:
 * showTopItems fills the header adapter, showLiveList and appendLiveList fill the grid, and the
 * remaining callbacks end refresh and load-more states. A header's more title opens another
 * instance of this screen in album mode.
 */
package com.torvenia.zjs.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.Otherwise
import com.torvenia.common.extentions.WithData
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.model.LiveNewTopItem
import com.torvenia.zjs.model.News
import com.torvenia.zjs.presenter.LiveListPresenter
import com.torvenia.zjs.ui.adapter.LiveHeaderAdapter
import com.torvenia.zjs.ui.adapter.LiveListAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.inflateEmptyView
import com.torvenia.zjs.utils.setDefaultLoadMoreAdapterStyle
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.view.ILiveListView
import kotlinx.android.synthetic.main.activity_live_list.*

class LiveListActivity : BaseActivity<ILiveListView, LiveListPresenter>(), ILiveListView {

    companion object {
        val EXTRA_IS_LIVE_HOME = "isLiveHome"
        val EXTRA_TITLE = "topTitle"
        val EXTRA_LIVEALBUMID = "liveAlbumId"

        /**
         * title and liveAlbumId default to empty strings; only album mode (isLiveHome false) reads
         * them, as the header title and the presenter's album id.
         */
        fun startActivity(context: Context, isLiveHome: Boolean, title: String = "", liveAlbumId: String = "") {
            val intent = Intent(context, LiveListActivity::class.java)
            intent.putExtra(EXTRA_IS_LIVE_HOME, isLiveHome)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_LIVEALBUMID, liveAlbumId)
            context.startActivity(intent)
        }
    }

    // Defaults to true, so an intent without this extra opens home mode.
    private val isHome by lazy { intent.getBooleanExtra(EXTRA_IS_LIVE_HOME, true) }
    private val liveAlbumId by lazy { intent.getStringExtra(EXTRA_LIVEALBUMID) }
    private val topTitle by lazy { intent.getStringExtra(EXTRA_TITLE) }
    // Built only on first use, which happens only in home mode; binding its inner recycler_view
    // also forces creation of liveListAdapter.
    private val topHeaderView by lazy {
        (LayoutInflater.from(this).inflate(R.layout.layout_live_news_home_top, null)).apply {
            findViewById<RecyclerView>(R.id.recycler_view).apply {
                liveListAdapter.bindToRecyclerView(this)
            }
        }
    }
    private val liveListAdapter by lazy {
        LiveHeaderAdapter(mutableListOf()).apply {
            carouselClickListener = { carousel -> NewsUtils.openCarousel(this@LiveListActivity, carousel) }
            newsClickListener = { news -> NewsUtils.openNews(this@LiveListActivity, news.news_type, news.news_id) }
            // position indexes data directly; only a tap on more_title reacts, opening album mode,
            // with "" used when the album, its name or its id is missing.
            setOnItemChildClickListener { _, view, position ->
                val liveNewTopItem = data[position]
                if (view.id == R.id.more_title) {
                    LiveListActivity.startActivity(
                            this@LiveListActivity,
                            false,
                            liveNewTopItem.liveAlbum?.liveAlbumName ?: "",
                            liveNewTopItem.liveAlbum?.liveAlbumId ?: "")
                }
            }
        }
    }


    // NONE skips lazy's locking; every access shown here comes from activity callbacks on the UI
    // thread.
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        LiveListAdapter(mutableListOf()).apply {
            setDefaultLoadMoreAdapterStyle()
            emptyView = this@LiveListActivity.inflateEmptyView(R.drawable.zjs_jz_01, R.string.live_list_empty)
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val news = data[position]
                NewsUtils.openNews(this@LiveListActivity, news.news_type, news.news_id)
            }
            // Reaching the end of the grid asks the presenter for the next page; the result comes
            // back through appendLiveList and finishLoadMore or onLoadMoreEnd.
            setOnLoadMoreListener({ presenter.loadMore() }, findViewById(R.id.recycler_view))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_live_list

    override fun createPresenter(): LiveListPresenter = LiveListPresenter(this)

    // The mode and album id are set before refresh so the first request already uses them.
    fun loadData() {
        presenter.useLiveList = isHome
        presenter.liveAlbumId = liveAlbumId
        presenter.refresh()
    }

    fun initViews() {
        xrefreshview.setDefaultRefreshViewStyle(this)

        xrefreshview.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) = presenter.refresh()
        })

        recycler_view.layoutManager = GridLayoutManager(this, 2)
        recycler_view.adapter = adapter

        // Home mode stacks two headers in order, the album and carousel block first and the static
        // header layout second; album mode shows only the title text instead.
        if (isHome) {
            adapter.addHeaderView(topHeaderView)

            adapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.layout_live_news_header, null))
        } else {
            tv_title.text = topTitle
        }
    }

    override fun onLoadMoreEnd() {
        // Posted so the end state is applied after the recycler view's pending layout work.
        recycler_view.post {
            adapter.loadMoreEnd()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // 修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //需要设置这个flag contentView才能延伸到状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Dark status and navigation bar icons are used unless the app is in night mode.
        val changeStatusBarTextColor = !BaseApp.INSTANCE.isNightMode()
        //此方法用修改状态栏和导航栏字体颜色
        if (Build.VERSION.SDK_INT >= 23) {
            // Starts from the current flags so the layout flags set above survive the OR and AND
            // below.
            val option = window.decorView.systemUiVisibility
            if (changeStatusBarTextColor) {
                window.decorView.systemUiVisibility = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                window.decorView.systemUiVisibility = option and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }

        findViewById<ImageView>(R.id.return_ico).setOnClickListener { finish() }

        // Views are set up before loading so the adapter is attached when the first results
        // arrive.
        initViews()
        loadData()
    }

    override fun showTopItems(data: List<LiveNewTopItem>) {
        liveListAdapter.setNewData(data)
    }

    override fun finishLoadMore(success: Boolean) {
        // Success marks the page complete; failure yields Otherwise, which leads to loadMoreFail
        // below.
        val result = if (success) {
            adapter.loadMoreComplete()
            WithData(Unit)
        } else {
            Otherwise
        }
        if (result is Otherwise) {
            adapter.loadMoreFail()
        }
    }

    override fun setLoadMoreEnabled(enabled: Boolean) {
        // The same flag both ends the pull-down refresh and turns pull-to-load on or off, posted
        // so it runs after pending view work.
        xrefreshview.post {
            xrefreshview.stopRefresh(enabled)
            xrefreshview.setPullLoadEnable(enabled)
        }
    }

    override fun appendLiveList(data: List<News>) {
        adapter.addData(data)
    }

    override fun showLiveList(data: List<News>?) {
        // Replaces the whole grid; a null list is passed through to setNewData unchanged.
        adapter.setNewData(data)
    }

}
