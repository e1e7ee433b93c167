/*
 * Shows a ranking list of news in a pull-to-refresh list with an image header, under a transparent
 * status bar. On creation it reads the "type" extra into presenter.page, wires the views and asks
 * the presenter to refresh. The IZiJinRankingView overrides take the results: finishRankingRefresh
 * hides the loading layer or shows the error layout, and showRankingHeader and showRankingList
 * fill the header and rows. Favorite toggles go out through presenter.onCollection with the row
 * index and come back through showCollectResult. Sharing either takes one row's share fields, or,
 * after runWithPermission, the presenter's subjectNewsList.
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

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.permission.runWithPermission
import com.torvenia.zjs.R
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.NewsMore
import com.torvenia.zjs.model.SubjectNewsList
import com.torvenia.zjs.presenter.ZiJinRankingPresenter
import com.torvenia.zjs.ui.adapter.NewsAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ui.view.customDialog.NewsMoreDialog
import com.torvenia.zjs.utils.ContextExt
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.view.IZiJinRankingView
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_zijin_ranking.*
import kotlinx.android.synthetic.main.layout_zijin_ranking_header.view.*

import org.jetbrains.anko.topPadding

/**
 * 排行榜页面
 */
class ZiJinRankingActivity : BaseActivity<IZiJinRankingView, ZiJinRankingPresenter>(), IZiJinRankingView {

    /**
     * Inflated with no parent and created on first use. The same view is the adapter's header and
     * the target that showRankingHeader loads the image into. NONE mode means no locking, so it
     * must be touched from one thread only.
     */
    private val headerView by lazy(LazyThreadSafetyMode.NONE) { layoutInflater.inflate(R.layout.layout_zijin_ranking_header, null, false) }
    /**
     * First used in initView when it is assigned to recycler_view, so xrefreshview from the layout
     * must already exist by then, since the adapter is built with it.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        NewsAdapter(this, ArrayList<News>(), this.xrefreshview).apply {
                addHeaderView(headerView)
                bannerType = 1
                setOnItemClickListener { _, _, position ->
                    data[position]?.let {
                        if (it.is_24h_news == 1) {
                            startActivity(Intent(this@ZiJinRankingActivity, Hot24HourActivity::class.java))
                        } else {
                            // Type 12 goes through openAdvertisement and type 8 through
                            // WebViewActivity, both with linkUrl. Every other type is opened by
                            // type and news_id.
                            when (it.news_type) { //跳转详情页
                                12 -> {
                                    openAdvertisement(this@ZiJinRankingActivity, it.linkUrl)
                                }
                                8 -> {
                                    startActivity(WebViewActivity.newIntent(this@ZiJinRankingActivity, 0, it.linkUrl))
                                }
                                else -> {
                                    NewsUtils.openNews(this@ZiJinRankingActivity, it.news_type, it.news_id)
                                }
                            }
                        }
                    }
                }
                // Picks the action from the id of the clicked child view. The position is later
                // used as a direct index into adapter.data.
                setOnItemChildClickListener { _, view, position ->
                    when(view.id) {
                        R.id.cover_image -> {
                            onBannerClick(position)
                        }
                        R.id.collection_img -> {
                            toggleFavorite(position)
                        }
                        R.id.share_img -> {
                            shareNews(position)
                        }
                    }
                }
                // Carousel clicks with a null item do nothing.
                setCarouselClickListener {
                    if (it != null) {
                        NewsUtils.openCarousel(this@ZiJinRankingActivity, it)
                    }
                }
                // Opens the news using the item's id field, not news_id.
                setColumnClickListener2 {
                    NewsUtils.openNews(this@ZiJinRankingActivity, it.news_type, it.id)
                }
            }
    }

    override fun getLayoutId(): Int = R.layout.activity_zijin_ranking

    fun initView() {
        return_ico.setOnClickListener {
            onBackPressed()
        }
        btn_share.setOnClickListener {
            checkPermission()
        }
        // Retry hides the error layout, shows the spinner again and repeats the same refresh as
        // the first load.
        tv_retry.setOnClickListener {
            layout_error.visibility = View.GONE
            loading.visibility = View.VISIBLE
            loadData()
        }
        xrefreshview.setDefaultRefreshViewStyle(this)
        xrefreshview.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            // Pull-to-refresh and loadData both call presenter.refresh, so each refresh goes back
            // through finishRankingRefresh.
            override fun onRefresh(isRobot: Boolean) {
                presenter.refresh()
            }
        })
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
    }

    /**
     * presenter.page is set before initView and loadData, so the first refresh already sees it. It
     * is 1 when the intent has no "type" extra.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //取消全屏
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //添加Flag把状态栏设为可绘制模式，这个也是实现沉浸式状态栏不可少的
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置状态栏为透明
            window.statusBarColor = Color.TRANSPARENT
            //内容延伸到状态栏下方
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Content is drawn under the status bar, so the top layout is pushed down by its height.
        // The toolbar background covers both bars. For example, a 63px status bar and a 147px
        // action bar make it 210px tall.
        val statusBarHeight: Int = ContextExt.getStatusBarHeight(this)
        top_layout.topPadding = statusBarHeight
        val actionBarHeight: Int = ContextExt.getDefaultActionBarHeight(this)
        layout_toolbar_bg.layoutParams.height = actionBarHeight + statusBarHeight

        //presenter类型
        presenter.page = intent.getIntExtra("type", 1)
        initView()
        loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results to UMShareAPI so share flows started from the dialogs can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    private fun loadData() {
        presenter.refresh()
    }

    override fun createPresenter(): ZiJinRankingPresenter = ZiJinRankingPresenter(this)

    /**
     * On success, after 300 ms, the loading layer fades out over 200 ms and the spinner over 100
     * ms. Both are set GONE only when the longer fade ends. On failure the error layout is shown
     * and the loading views are left as they are. In both cases the pull-to-refresh is stopped on
     * a later frame with the same result.
     */
    override fun finishRankingRefresh(isSuccess: Boolean) {
        if (isSuccess) {
            layout_loading.postDelayed({
                //淡出并隐藏加载视图
                val loadingView = layout_loading
                val loadingProgress = loading
                val animLoading = ObjectAnimator.ofFloat(loadingView, View.ALPHA, 1f, 0f)
                val animProgressBar = ObjectAnimator.ofFloat(loadingProgress, View.ALPHA, 1f, 0f)
                animLoading.interpolator = AccelerateInterpolator()
                animProgressBar.interpolator = AccelerateInterpolator()
                animLoading.duration = 200L
                animProgressBar.duration = 100L
                animLoading.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(p0: Animator?) {
                        loadingView.visibility = View.GONE
                        loadingProgress.visibility = View.GONE
                    }
                    override fun onAnimationRepeat(animator: Animator?) {}
                    override fun onAnimationCancel(animator: Animator?) {}
                    override fun onAnimationStart(animator: Animator?) {}
                })
                animLoading.start()
                animProgressBar.start()

            }, 300)
        } else {
            layout_error.visibility = View.VISIBLE
        }

        xrefreshview.post { xrefreshview.stopRefresh(isSuccess) }
    }

    override fun showRankingHeader(header: String?, title: String?) {
        // Loads the header image URL into iv_header with Utils.defaultOptions.
        Glide.with(this@ZiJinRankingActivity).load(header).apply(Utils.defaultOptions).into(headerView.iv_header)
    }

    override fun showRankingList(data: List<News>?) {
        // Replaces the whole list rather than appending to it.
        adapter.setNewData(data)
    }

    override fun showCollectResult(result: BaseNewsResp, newsPosition: Int) {
        // Type 1 marks the row as not a favorite, and any other type marks it as a favorite. Only
        // that row is then redrawn.
        when (result.type) {
            1 -> {
                adapter.data[newsPosition].news_is_favorite = 0
            }
            else -> {
                adapter.data[newsPosition].news_is_favorite = 1
            }
        }
        adapter.notifyItemChanged(newsPosition)
    }

    private fun toggleFavorite(pos: Int) {
        // Only sends the request when Utils.checkLogin passes. The position is passed along so
        // showCollectResult can update the same row.
        if (Utils.checkLogin(this)) {
            val news = adapter.data[pos]
            presenter.onCollection(news.news_id, pos)
        }
    }

    private fun shareNews(pos: Int) {
        val news = adapter.data[pos]
        // Copies the row's share fields into NewsMore, with the last argument null, and opens the
        // share dialog.
        NewsMoreDialog.Builder().setActivityAndNews(this, NewsMore(news.news_id, news.share_flag, news.share_url, news.title, news.share_img, news.news_digest, null)).show()
    }

    private fun checkPermission() {
        runWithPermission(this) {
            // Does nothing while the presenter has no subjectNewsList.
            presenter.subjectNewsList?.let { shareSubject(it) }
        }
    }

    private fun shareSubject(news: SubjectNewsList) {
        NewsMoreDialog.Builder().setActivityAndNews(this, NewsMore(news.news_id, news.share_flag, news.share_url, news.title, news.share_img, news.news_digest, null)).show()
    }

    private fun onBannerClick(position: Int) {
        val headerData = adapter.data[position].image_map
        // click_type 0 opens a news item, 1 opens click_url, and any other value is ignored.
        when (headerData.click_type) {
            0 -> {
                NewsUtils.openNews(this, headerData.news_type, headerData.click_news_id)
            }
            1 -> {
                NewsUtils.openUrl(this, headerData.click_url)
            }
            else -> {
            }
        }
    }
}
