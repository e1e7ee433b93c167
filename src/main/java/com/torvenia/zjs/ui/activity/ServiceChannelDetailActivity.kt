/*
 * Shows one service channel: a collapsing header with the channel's image and name above a paged
 * news list. onCreate sets up the window, then initView builds the adapter and listeners before
 * initData gives the presenter the channel and asks it to load news. The adapter must exist first
 * because the presenter reports back through the IServiceChannelDetailView callbacks, which feed
 * newsAdapter. The app-bar listener and applySkin share appBarState and nightMode, so the toolbar
 * gets its themed background only while collapsed.
 */
package com.torvenia.zjs.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.R
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.NewsMore
import com.torvenia.zjs.presenter.ServiceChannelDetailPresenter
import com.torvenia.zjs.ui.adapter.NewsAdapter
import com.torvenia.zjs.ui.view.AppBarStateChangeListener
import com.torvenia.zjs.ui.view.customDialog.NewsMoreDialog
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.getScreenWidth
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.view.IServiceChannelDetailView
import com.tendcloud.tenddata.TalkingDataSDK
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_service_channel_detail.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.topPadding

import skin.support.widget.SkinCompatSupportable

class ServiceChannelDetailActivity : BaseActivity<IServiceChannelDetailView, ServiceChannelDetailPresenter>(), IServiceChannelDetailView,
        SkinCompatSupportable {

    private lateinit var newsAdapter: NewsAdapter<News>
    /**
     * Set only in applySkin; until then it stays false and refreshToolbarTheme uses the day
     * colours.
     */
    private var nightMode: Boolean = false
    /**
     * Starts as EXPANDED to match the header's first layout, and is updated on every state change
     * so applySkin can restyle the toolbar for the current state.
     */
    private var appBarState: AppBarStateChangeListener.State =
            AppBarStateChangeListener.State.EXPANDED

    override fun getLayoutId(): Int = R.layout.activity_service_channel_detail

    override fun createPresenter(): ServiceChannelDetailPresenter = ServiceChannelDetailPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transparent status bar so the header image is drawn beneath it
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // On API 21 and up, the status bar colour is set to transparent and the layout is allowed
        // under it. On 19–20 the translucent flag is the only way to draw beneath the bar.
        if(Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val lightStatusBar = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The current flags are read first so the layout flags set above survive. Day mode ORs
            // in the light-bar bits, and night mode masks out only those two bits.
            val systemUiVisibility = window.decorView.systemUiVisibility
            if (lightStatusBar) {
                window.decorView.systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                window.decorView.systemUiVisibility =
                        systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
        initView()
        initData()
    }

    private fun initData() {
        // The launching intent must carry a parcelable "channel" extra, or !! throws. setChannel
        // must also run before bindChannelHeader, which reads the channel back.
        presenter.setChannel(intent.getParcelableExtra("channel")!!)
        presenter.loadNews()
        bindChannelHeader()
    }

    private fun bindChannelHeader(){
        title_text.text = presenter.getChannel().channel_name
        // The screen width is appended to the image URL as a query parameter, so a 1080-pixel-wide
        // screen requests ".../w/1080".
        Glide.with(this).load("${presenter.getChannel().top_img_url}?imageView2/2/w/${getScreenWidth()}")
                .into(iv_header)
    }

    private fun initView() {
        // The content is laid out under the transparent status bar, so the toolbar is padded down
        // by the bar's height to stay visible.
        toolbar.topPadding = getStatusBarHeight()
        toolbar.title = ""
        toolbar.isClickable = false
        setSupportActionBar(toolbar)
        // The adapter starts empty. Rows arrive only through setChannelNews and appendChannelNews.
        newsAdapter = NewsAdapter<News>(this, ArrayList(), null)
        // The load-more trigger threshold is taken from ConstanceValue.pageSizeSmall.
        newsAdapter.setPreLoadNumber(ConstanceValue.pageSizeSmall)
        newsAdapter.setEmptyView(layoutInflater.inflate(R.layout.layout_recyclerview_empty, null))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = newsAdapter
        setAdapterListeners()
        setAppBarListener()
    }

    private fun setAdapterListeners() {
        // Paging is delegated to the presenter. It ends each request through finishLoadMore,
        // onLoadMoreFailed or showNoMoreData.
        newsAdapter.setOnLoadMoreListener({ presenter.loadMore()}, recyclerView)
        newsAdapter.setOnItemClickListener { adapter, view, position ->
            val news = adapter.data[position] as News
            // Items of type 8 open their linkUrl in WebViewActivity. Every other type is routed by
            // NewsUtils.openNews using its type and id.
            if (news.news_type == 8) {
                startActivity(WebViewActivity.newIntent(this, 0, news.linkUrl))
            } else {
                NewsUtils.openNews(this, news.news_type, news.news_id)
            }
        }
        newsAdapter.setCarouselClickListener { banner ->
            if (banner != null) {
                NewsUtils.openCarousel(this, banner)
            }
        }
        newsAdapter.setColumnClickListener2 { homeColumn ->
            NewsUtils.openNews(this, homeColumn.news_type, homeColumn.id, -1L)
        }
        newsAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id) {
                // The row position is kept so the favourite result can be applied to the same row.
                R.id.collection_img -> toggleFavoriteAt(position)
                R.id.share_img -> {
                    val news = newsAdapter.data[position] as News
                    showShareDialog(news)
                }
            }
        }
    }

    private fun setAppBarListener() {
        app_bar.addOnOffsetChangedListener( object : AppBarStateChangeListener(){
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                appBarState = state
                // When collapsed, the channel name moves into the toolbar and the toolbar gets a
                // themed background. When expanded, the toolbar is cleared and made transparent
                // over the image. Other states only update appBarState.
                if (state == State.COLLAPSED) {
                    toolbar.title = presenter.getChannel().channel_name
                    title_text.visibility = View.GONE
                    refreshToolbarTheme()
                    // Rebuilds the options menu so it matches the new state.
                    invalidateOptionsMenu()
                } else if (state == State.EXPANDED){
                    title_text.visibility = View.VISIBLE
                    toolbar.title = ""
                    toolbar.backgroundColor = 0
                    invalidateOptionsMenu()
                }
            }
        })
    }

    private fun refreshToolbarTheme() {
        if (nightMode) {
            toolbar.backgroundColorResource = R.color.bg_white_night
            toolbar.navigationIcon = resources.getDrawable(R.drawable.ic_navigation_back_black_night)
        } else {
            toolbar.backgroundColorResource = R.color.bg_white
            toolbar.navigationIcon = resources.getDrawable(R.drawable.ic_navigation_back_black)
        }
    }

    override fun setChannelNews(news: List<News>) {
        newsAdapter.setNewData(news)
    }

    override fun appendChannelNews(news: List<News>) {
        newsAdapter.addData(news)
    }

    override fun onLoadMoreFailed() {
        newsAdapter.loadMoreFail()
    }

    override fun finishLoadMore() {
        newsAdapter.loadMoreComplete()
    }

    override fun showNoMoreData() {
        newsAdapter.loadMoreEnd()
    }

    override fun showCollectResult(resp: BaseNewsResp, position : Int) {
        // The view may be null if the row is not laid out at the moment. The safe calls then
        // change only the data model, and the row shows the flag when it is next bound.
        val commentCountView = newsAdapter.getViewByPosition(recyclerView, position, R.id.collection_img)
        // A type of 1 means the item is now unfavourited, so the flag becomes 0 and the icon is
        // deselected. Any other type marks it as a favourite.
        if (resp.type == 1) {
            (newsAdapter.data[position] as News).news_is_favorite = 0
            commentCountView?.isSelected = false
        } else {
            (newsAdapter.data[position] as News).news_is_favorite = 1
            commentCountView?.isSelected = true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button behaves like back. The event is still passed on to super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun applySkin() {
        super.applySkin()
        // Night mode is on only when the stored value is 2. A missing key defaults to 1, which
        // means day mode.
        nightMode = SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey, 1) ==  2
        // Returns early while the toolbar view is not yet available.
        if (toolbar == null) return
        // Restyles the toolbar for the recorded state, so a skin change while expanded keeps it
        // transparent.
        if (appBarState == AppBarStateChangeListener.State.COLLAPSED) {
            refreshToolbarTheme()
        } else {
            toolbar?.backgroundColor = 0
        }
        invalidateOptionsMenu()
    }

    override fun onPause() {
        super.onPause()
        // Ends the page timing that onResume began. Both calls must use the same page name to pair
        // up.
        TalkingDataSDK.onPageEnd(this, "特色频道")
    }

    override fun onResume() {
        super.onResume()
        TalkingDataSDK.onPageBegin(this, "特色频道")
    }

    private fun toggleFavoriteAt(position: Int) {
        // Only a logged-in user can toggle a favourite. The position is passed on so that
        // showCollectResult can update the same row.
        if (Utils.checkLogin(this)) {
            val news = newsAdapter.data[position] as News
            // The presenter answers through showCollectResult with this position.
            presenter.collectNews(news.news_id, position)
        }
    }

    private fun showShareDialog(news: News) {
        // Copies only the sharing fields into a NewsMore, which is what the dialog takes.
        val newsShare = NewsMore()
        newsShare.newsId = news.news_id
        newsShare.share_flag = news.share_flag
        newsShare.share_url = news.share_url
        newsShare.title = news.title
        newsShare.share_img = news.share_img
        newsShare.news_digest = news.news_digest
        val newsMoreDialog = NewsMoreDialog.Builder()
                .setActivityAndNews(this, newsShare)
        newsMoreDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the share SDK so it can finish shares started from the
        // dialog.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
