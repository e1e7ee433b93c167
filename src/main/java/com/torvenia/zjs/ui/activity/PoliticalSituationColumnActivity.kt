/*
 * Shows one leader's column: a header with cover image, portrait, name, job and an expandable
 * resume, followed by a paged news list. initListener reads the leader id and collapsed flag from
 * the intent and asks the presenter for the leader detail. showLeaderDetail then requests the
 * news, switches to the content view and fills the header. News arrives through showPsNews or
 * updatePsNews, which append or replace adapter data and then close the load-more footer through
 * updateLoadState. Despite their names, initListener starts loading and loadData attaches the
 * click and load-more listeners.
 */
package com.torvenia.zjs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvenia.zjs.R
import com.torvenia.zjs.base.BaseMvpSlideActivity
import com.torvenia.zjs.model.Carousel
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.NewsMore
import com.torvenia.zjs.model.PsColumnNewsList
import com.torvenia.zjs.model.PsLeaderDetail
import com.torvenia.zjs.presenter.PsColumnPresenter
import com.torvenia.zjs.ui.adapter.NewsAdapter
import com.torvenia.zjs.ui.view.ExpandResumeTextViewLayout
import com.torvenia.zjs.ui.view.customDialog.NewsMoreDialog
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.openAdvertisement
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.view.IPsColumnView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TalkingDataSDK
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_political_situation_column_news.*
import kotlinx.android.synthetic.main.include_political_situation_column_header.view.*

import org.jetbrains.anko.topPadding

/**
 * 政情栏目界面
 */
class PoliticalSituationColumnActivity : BaseMvpSlideActivity<PsColumnPresenter>(),
    IPsColumnView,
    View.OnClickListener {


    private var newsAdapter: NewsAdapter<News>? = null
    private var leaderId: Long = -1
    private var isCollapsed: Boolean = true
    private var leaderDetail: PsLeaderDetail? = null
    /**
     * The header is inflated once, on first access, so the adapter header and the views filled in
     * showLeaderDetail are the same instance; expanding the resume scrolls the list to the top and
     * hides the back-to-top button.
     */
    private val headerViewLazy = lazy {
        layoutInflater.inflate(R.layout.include_political_situation_column_header, null, false)
            .apply {
                layout_expand.setListener(object : ExpandResumeTextViewLayout.OnExpandStateChangeListener {
                    override fun onExpandStateChanged(expanded: Boolean) {
                        if (expanded) {
                            recyclerview?.scrollToPosition(0)
                            btn_to_top.visibility = View.INVISIBLE
                        }
                    }
                })
            }
    }

    /**
     * Closes whichever of footer or header is currently opening, marking it failed; if neither is
     * opening, nothing changes.
     */
    override fun onNewsLoadFailed() {
        if (refreshLayout.state.isFooter && refreshLayout.state.isOpening) {
            refreshLayout.finishLoadMore(false)
        } else if (refreshLayout.state.isHeader && refreshLayout.state.isOpening) {
            refreshLayout.finishRefresh(false)
        }
    }

    override fun initData() {
        newsAdapter = NewsAdapter(this, ArrayList(), null)
        recyclerview.setupRecyclerView(newsAdapter, null)
        // Pull-to-refresh is switched off, so only load-more drives paging and the empty onRefresh
        // below is not reached by pulling.
        refreshLayout.setEnableRefresh(false)
        newsAdapter?.addHeaderView(getHeaderView())
    }

    override fun initView() {
        setContentView(R.layout.activity_political_situation_column_news)
    }

    override fun initListener() {
        // A missing extra leaves -1, which is passed to the presenter unchecked.
        leaderId = intent.getLongExtra("EXTRA_LEADER_ID", -1)
        isCollapsed = intent.getBooleanExtra("EXTRA_IS_COLLAPSED", true)
        // The error page's reload button also calls this method, so it re-reads the extras and
        // fetches the detail again.
        presenter.loadLeaderDetail(leaderId)
    }

    override fun loadData() {
        btn_back.setOnClickListener(this)
        btn_share.setOnClickListener(this)
        btn_to_top.setOnClickListener(this)
        errorView?.apply {
            findViewById<View>(R.id.tv_error_reload).setOnClickListener(this@PoliticalSituationColumnActivity)
            findViewById<View>(R.id.id_leftImg).setOnClickListener(this@PoliticalSituationColumnActivity)
        }
        newsAdapter?.let { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                if (position >= adapter.data.size) return@setOnItemClickListener
                val news = adapter.data[position]
                NewsUtils.openNewsItem(this@PoliticalSituationColumnActivity, news, newsAdapter, position)
            }
            adapter.setCarouselClickListener { carousel: Carousel? ->
                if (carousel != null) {
                    // click_type 1 opens click_url directly; otherwise news_type 8 opens linkUrl
                    // in a web view, 12 opens it as an advertisement, and any other type opens the
                    // news by click_news_id.
                    if (carousel.click_type == 1) {
                        NewsUtils.openUrl(context, carousel.click_url)
                    } else {
                        if (carousel.news_type == 8)
                            startActivity(WebViewActivity.newIntent(context, 0, carousel.linkUrl))
                        else if (carousel.news_type == 12) openAdvertisement(context, carousel.linkUrl)
                        else NewsUtils.openNews(context, carousel.news_type, carousel.click_news_id)
                    }
                }
            }
        }
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Only the leader id is passed here, so the presenter tracks which page comes
                // next.
                presenter.loadNextPage(leaderId)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back, R.id.id_leftImg -> finish()
            R.id.btn_to_top -> {
                recyclerview.smoothScrollToPosition(0)
                btn_to_top.visibility = View.INVISIBLE
            }
            R.id.btn_share ->
                showShareDialog()
            R.id.tv_error_reload -> initListener()
        }
    }

    override fun showLoadError() {
        // Each showLoadError switches to the error page. The content view comes back only through
        // showLeaderDetail.
        showErrorPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The top padding equals the status bar height, so the nav bar's content sits below the
        // status bar.
        nav_bar.topPadding = getStatusBarHeight()
    }

    override fun createPresenter(): PsColumnPresenter {
        return PsColumnPresenter(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the share SDK so share flows started from the share dialog
        // receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        // This page-end pairs with the page-begin in onResume under the same page name.
        TalkingDataSDK.onPageEnd(this, "政情")
    }

    override fun onResume() {
        super.onResume()
        // Dismisses any progress dialog still showing when the screen returns to the foreground.
        NewsUtils.dismissProgressDialog(this)
        TalkingDataSDK.onPageBegin(this, "政情")
    }

    override fun showPsNews(bean: PsColumnNewsList.SubjectCategoryListBean.NewsListBean?) {
        bean?.also {
            newsAdapter?.addData(it.pageData)
        }
        // hasMore is true only for a non-empty page; a null bean or empty pageData gives false, so
        // an opening footer finishes with "no more data".
        updateLoadState(bean?.pageData?.isNotEmpty() ?: false)
    }

    override fun showPsNewsItem(psNews: PsColumnNewsList.SubjectCategoryListBean.NewsListBean?) = showPsNews(psNews)

    override fun updatePsNews(bean: PsColumnNewsList.SubjectCategoryListBean.NewsListBean?) {
        // Data is replaced only with a non-empty page; otherwise the old list stays and load-more
        // is disabled.
        if (bean != null && bean.pageData != null && bean.pageData.isNotEmpty()) {
            newsAdapter?.setNewData(bean.pageData)
        } else {
            refreshLayout.setEnableLoadMore(false)
        }
        updateLoadState(bean?.pageData?.isNotEmpty() ?: false)
    }

    /**
     *  更新列表的加载状态
     */
    fun updateLoadState(hasMore: Boolean) {
        // With the footer opening, hasMore picks a normal finish or a no-more-data finish; with
        // the header opening, the refresh is finished; in any other state nothing happens.
        if (refreshLayout.state.isFooter && refreshLayout.state.isOpening) {
            if (hasMore) {
                refreshLayout.finishLoadMore()
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        } else if (refreshLayout.state.isHeader && refreshLayout.state.isOpening) {
            refreshLayout.finishRefresh()
        }
    }

    override fun showLeaderDetail(detail: PsLeaderDetail) {
        // The news request goes out before the header is filled, and the detail is stored for
        // showShareDialog.
        presenter.loadNews(leaderId)
        showContentView()
        leaderDetail = detail
        val requestOptions = RequestOptions().placeholder(R.drawable.zjs_mr_dt_x1)
        Glide.with(this)
            .load(detail.backgroundUrl)
            .apply(requestOptions)
            .into(getHeaderView().cover_image)
        // An empty or null portrait URL hides the portrait view instead of loading an image.
        if (TextUtils.isEmpty(detail.headPortraitUrl)) {
            getHeaderView().leader_header.visibility = View.GONE
        } else {
            val requestOptions2 = RequestOptions().placeholder(R.drawable.ic_leader_header_big)
            Glide.with(this)
                .load(detail.headPortraitUrl)
                .apply(requestOptions2)
                .into(getHeaderView().leader_header)
        }
        getHeaderView().tv_name.text = detail.leaderName
        getHeaderView().tv_job.text = detail.introduction

        // The resume's initial collapsed or expanded state comes from the intent flag read in
        // initListener.
        getHeaderView().layout_expand.setTextWithState(detail.resume, isCollapsed)
    }

    fun getHeaderView(): View = headerViewLazy.value

    /**
     * 显示分享栏目信息弹窗
     */
    fun showShareDialog() {
        // Before a leader detail has loaded, the share button does nothing.
        leaderDetail?.also {
            NewsMoreDialog.Builder()
                .setActivityAndNews(
                    this, NewsMore(
                        leaderId.toString(), it.shareFlag,
                        it.shareUrl, it.title,
                        it.shareThumbnailsUrl, it.summary, null
                    )
                )
                .show()
        }
    }

    /**
     * Returning true lets showErrorPage display the error page used by showLoadError.
     */
    override fun shouldShowErrorPage(): Boolean {
        return true
    }

    companion object {

        /**
         * The extra keys here must match the ones read in initListener, or the defaults of -1 and
         * true are used.
         */
        fun newIntent(context: Context?, leaderId: Long, isCollapsed: Boolean): Intent {
            val intent = Intent(context, PoliticalSituationColumnActivity::class.java)
            intent.putExtra("EXTRA_LEADER_ID", leaderId)
            // 控制简历morecontent的初始状态是collapsed还是expanded
            intent.putExtra("EXTRA_IS_COLLAPSED", isCollapsed)
            return intent
        }
    }


}
