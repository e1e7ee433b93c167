/*
 * Shows a paged, lazily loaded list of news items for one mpId and type, fetching pages through
 * NewsTypePresenter and drawing them with NewsAdapter. The fragment reads its arguments in
 * onCreate, builds the list and its listeners in onViewCreated, and loads page 1 on lazyLoad. The
 * presenter calls back into showNewsMap, obtainDataFailed, showLoadError and showCollectResult.
 * The page counter and noMoreData flag are shared between the load-more listener and those
 * callbacks. Favoriting needs a logged-in user; otherwise the fragment opens LoginActivity.
 */
package com.torvenia.zjs.ui.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.NewsMap
import com.torvenia.zjs.model.NewsMore
import com.torvenia.zjs.presenter.NewsTypePresenter
import com.torvenia.zjs.ui.activity.LoginActivity
import com.torvenia.zjs.ui.adapter.NewsAdapter
import com.torvenia.zjs.ui.view.customDialog.NewsMoreDialog
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.INewsTypeView
import kotlinx.android.synthetic.main.fragment_type_news_list.*
import org.jetbrains.anko.support.v4.startActivityForResult

class NewsTypeFragment : BaseFragment<INewsTypeView, NewsTypePresenter>(), INewsTypeView {

    companion object {
        /**
         * Packs type and mpId into the arguments Bundle, which onCreate reads back; for example,
         * newInstance(2, 5L) later requests category 1 of mpId 5.
         */
        fun newInstance(type: Int, mpId: Long): NewsTypeFragment {
            val bundle = Bundle()
            bundle.putLong("mpId", mpId)
            bundle.putInt("type", type)
            val fragment = NewsTypeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var adapter: NewsAdapter<News>
    /**
     * Set once a later page returns fewer than pageSize items, after which load-more only ends the
     * list.
     */
    private var noMoreData = false
    private var newsList: ArrayList<News> = arrayListOf()
    private var mpId: Long = -1
    private var type: Int = -1
    private var pageSize = 20
    /**
     * One-based index of the page most recently requested; load-more raises it and
     * obtainDataFailed lowers it.
     */
    private var page = 1


    override fun showLoadError() {
        layout_error.visibility = View.VISIBLE
    }

    override fun lazyLoad() {
        loadFirstPage()
    }


    fun loadCurrentPage() {
        // Type 0 sends a null category and any other type sends type - 1, so type 3 asks for
        // category 2.
        presenter.getData(mpId, page, pageSize, if (type == 0) null else type - 1)
    }


    /**
     * Always asks for page 1 without resetting the page field, and does nothing while mpId or type
     * still holds the -1 default.
     */
    fun loadFirstPage() {
        if (mpId != -1L && type != -1) {
            presenter.getData(mpId, 1, pageSize, if (type == 0) null else type - 1)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type", -1)
            // Read with no default, so an arguments Bundle without mpId gives 0 rather than -1.
            mpId = it.getLong("mpId")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ryc_main.layoutManager = LinearLayoutManager(context)

        adapter = NewsAdapter(context!!, newsList, null)
        ryc_main.adapter = adapter
        adapter.setPreLoadNumber(10)
        adapter.setOnLoadMoreListener({
            // Paging is skipped while the empty tip is showing.
            if (empty_tips.visibility == View.GONE) {
                if (noMoreData) {
                    // Posted to the RecyclerView instead of run directly inside the load-more
                    // callback.
                    ryc_main.post({
                        adapter.loadMoreEnd()
                    })
                } else {
                    // The page is incremented before the request so that the presenter's response
                    // lands on the later-page branch of showNewsMap.
                    page++
                    loadCurrentPage()
                }
            }
        }, ryc_main)
        // Indexes newsList by adapter position, so newsList must be the list the adapter displays.
        adapter.setOnItemClickListener { adapter, view, position ->
            NewsUtils.openNews(context, newsList[position].news_type, newsList[position].news_id)
        }
        adapter.setColumnClickListener2 {
            NewsUtils.openNews(context, it.news_type, it.id, -1L)
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                com.torvenia.zjs.R.id.collection_img -> {
                    collectNews(newsList[position], position)
                }
                com.torvenia.zjs.R.id.share_img -> {
                    shareNews(newsList[position])
                }
            }
        }

        // Retry repeats whichever page is current rather than restarting from page 1.
        tv_retry.setOnClickListener {
            layout_error.visibility = View.GONE
            loading.visibility = View.VISIBLE
            loadCurrentPage()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_type_news_list
    }


    override fun createPresenter(): NewsTypePresenter {
        return NewsTypePresenter(this)
    }

    fun shareNews(news: News) {
        // A share_flag of 0 allows sharing; the fields are copied into a NewsMore because the
        // dialog takes that type.
        if (news.share_flag == 0) {
            val newsMore = NewsMore()
            newsMore.newsId = news.news_id
            newsMore.share_flag = news.share_flag
            newsMore.share_url = news.share_url
            newsMore.title = news.title
            newsMore.share_img = news.share_img
            newsMore.news_digest = news.news_digest
            NewsMoreDialog.Builder().setActivityAndNews(activity, newsMore).build()

        } else {
            ToastUtils.showToast(getString(R.string.share_closed))

        }
    }

    override fun showCollectResult(type: Int, position: Int) {
        if (type == 1) {
            // Type 1 clears the favorite flag; any other type sets it.
            newsList[position].news_is_favorite = 0
        } else {
            newsList[position].news_is_favorite = 1
        }
        // Only the changed row is rebound, so the favorite icon updates without reloading the
        // list.
        adapter.notifyItemChanged(position)
    }

    override fun obtainDataFailed() {
        // Rolls back the increment made by load-more, so a failed page 3 returns page to 2 and the
        // next scroll asks for 3 again; page never drops below 1.
        if (page > 1) {
            page--
        }
        adapter.loadMoreFail()
    }

    override fun showNewsMap(news: NewsMap) {
        // Fades out the loading cover 150 ms after data arrives. The layout fades over 200 ms and
        // its spinner over 100 ms, and both are hidden when the longer fade ends.
        if (layout_loading != null && layout_loading.visibility == View.VISIBLE) {
            layout_loading?.postDelayed({
                // Read again inside the delayed task because the view can be gone by the time it
                // runs.
                val loadingLayout = layout_loading
                if (loadingLayout != null) {
                    val loadingView = loading
                    val loadingAnim = ObjectAnimator.ofFloat(loadingLayout, View.ALPHA, 1f, 0f)
                    val loadingViewAnim = ObjectAnimator.ofFloat(loadingView, View.ALPHA, 1f, 0f)
                    loadingAnim.interpolator = AccelerateInterpolator()
                    loadingViewAnim.interpolator = AccelerateInterpolator()
                    loadingAnim.duration = 200
                    loadingViewAnim.duration = 100

                    loadingAnim.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            loadingLayout.visibility = View.GONE
                            loadingView.visibility = View.GONE
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator?) {
                        }
                    })
                    loadingAnim.start()
                    loadingViewAnim.start()

                }
            }, 150)

        }
        news.pageData?.let {
            if (newsList.isEmpty()) {
                // A first response replaces the empty list with a copy of the page, and the page-1
                // branch then hands that same list to the adapter.
                newsList = ArrayList(it)

            }
            if (it.isNotEmpty()) {
                empty_tips.visibility = View.GONE
            }
            if (page == 1) {
                adapter.setNewData(newsList)
            } else {
                // A short later page marks the end; an exact pageSize page allows one more
                // request, which may come back empty.
                if (it.size < pageSize) {
                    noMoreData = true
                }
                adapter.addData(it)
                adapter.loadMoreComplete()

            }
        } ?: ryc_main.post {
            adapter.loadMoreEnd()
        }

    }


    fun collectNews(news: News, pos: Int) {
        val token = ZJSApplication.getInstance().token
        // Favoriting needs both a non-empty token and a user id; failing either check shows a
        // toast and opens LoginActivity for a result.
        if (token != null && token != "") {
            if (ZJSApplication.getInstance().userInfo.user_id != null) {
                presenter.collectionColumn(news.news_id, pos)
            } else {
                showToast(R.string.login_first)
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }

        } else {
            showToast(R.string.login_first)
            startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)

        }

    }
}
