/*
 * Shows pictures in a two-column staggered grid, with pull-to-refresh at the top and
 * adapter-driven load-more paging at the bottom. The data comes from PicListPresenter through the
 * IPicListView callbacks. lazyLoad calls reloadPicList, a pull refresh calls restartPicList, and
 * reaching the end of the list calls loadNextPage. The presenter then answers with showPics or
 * appendPics and the finish and no-more callbacks. Tapping a picture opens MeiPianDetailActivity
 * with its picId.
 */
package com.torvenia.zjs.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.model.PicInfo
import com.torvenia.zjs.presenter.PicListPresenter
import com.torvenia.zjs.ui.activity.MeiPianDetailActivity
import com.torvenia.zjs.ui.adapter.PicListAdapter
import com.torvenia.zjs.view.IPicListView
import kotlinx.android.synthetic.main.fragment_news_list_pic.*

class PicListFragment : BaseFragment<IPicListView, PicListPresenter>(), IPicListView {

    override fun getLayoutId(): Int = R.layout.fragment_news_list_pic

    // Built on first access, which is in initView, because it binds to the synthetic recyclerView
    // and so needs the view to exist; NONE skips locking, so it must only be touched from the UI
    // thread.
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        val list = ArrayList<PicInfo>()
        PicListAdapter(list).also {
            it.bindToRecyclerView(recyclerView)
            it.setEmptyView(R.layout.layout_recyclerview_empty)
            it.setPreLoadNumber(10)
            it.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
            it.setNotDoAnimationCount(10)
            it.setPreLoadNumber(ConstanceValue.pageSizeSmall)
            it.setOnItemClickListener { _, _, position ->
                if (activity != null) {
                    val intent =
                        Intent(activity, MeiPianDetailActivity::class.java)
                    // The adapter's current data is read at tap time, so the position matches the
                    // list as it is shown.
                    intent.putExtra("picId", it.data[position].picId)
                    startActivity(intent)
                }
            }
            // Reaching the end of the list asks the presenter for the next page, and the answer
            // comes back through appendPics and finishPicLoadMore.
            it.setOnLoadMoreListener({
                presenter.loadNextPage()
            }, recyclerView)
        }
    }

    override fun lazyLoad() {
        presenter.reloadPicList()
    }

    /**
     * 初始化视图
     */
    @SuppressLint("WrongConstant")
    private fun initView() {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the grid from moving items between columns to close gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerView.layoutManager = layoutManager
        val dividerItemDecoration =
            DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        val drawable =
            ContextCompat.getDrawable(context!!, R.drawable.divider_ugc_recyclerview)
        dividerItemDecoration.setDrawable(drawable!!)
        recyclerView.addItemDecoration(dividerItemDecoration)
        recyclerView.adapter = adapter
        xrefreshview.apply {
            setPinnedTime(500)
            setMoveForHorizontal(true)
            // Loading at the bottom is handled by the adapter's load-more, not by the refresh
            // view's footer.
            setPullLoadEnable(false)
        }
        xrefreshview.setXRefreshViewListener(object : com.torvenia.zjs.ui.view.XRefreshView.XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(pullToRefresh: Boolean) {
                presenter.restartPicList()
            }
        })
    }

    /**
     * 滚动到顶部刷新
     */
    fun scrollToTop() {
        // When the list is not at the top, it jumps to position 0. When it is already at the top,
        // the list is refreshed instead.
        if (recyclerView.canScrollVertically(-1)) {
            recyclerView.scrollToPosition(0)
        } else {
            // The safe call skips the refresh when the synthetic view is not available.
            xrefreshview?.startRefresh()
        }
    }

    fun stopRefresh() {
        // The same safe call makes this a no-op when the view is gone.
        xrefreshview?.stopRefresh()
    }

    override fun showNoMorePics() {
        // Posted so loadMoreEnd runs from the view's message queue on the UI thread.
        recyclerView.post {
            adapter.loadMoreEnd()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun finishPicLoadMore(b: Boolean) {
        // true clears the loading footer for the next page; false shows the failed state so the
        // user can try again.
        if (b) {
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreFail()
        }
    }

    override fun finishPicRefresh(b: Boolean) {
        // Posting puts stopRefresh on the view's queue, and b is passed through to report whether
        // the refresh succeeded.
        xrefreshview.post {
            xrefreshview.stopRefresh(b)
        }
    }

    override fun createPresenter(): PicListPresenter {
        return PicListPresenter(this)
    }

    override fun appendPics(pics: List<PicInfo>) {
        adapter.addData(pics)
    }

    override fun showPics(pics: List<PicInfo>?) {
        // Replaces the whole list, as after a reload, while appendPics adds a page to the end.
        adapter.setNewData(pics)
    }
}
