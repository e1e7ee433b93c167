/*
 * Lists comment notifications in a pull-to-refresh list whose data comes from CommentMsgPresenter.
 * lazyLoad asks the presenter to load the data and to mark all notices as read. Refresh and
 * load-more requests go to the presenter, which answers through showCommentList,
 * appendCommentList, finishRefresh, finishLoadMore and onLoadMoreEnd. The adapter is created on
 * first use, and the views and listeners are bound in onViewCreated. Tapping a notice opens either
 * the comment detail or the news item, depending on its op_action.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.extentions.isTrue
import com.torvenia.common.extentions.otherwise
import com.torvenia.zjs.R
import com.torvenia.zjs.model.CommentNotice
import com.torvenia.zjs.presenter.CommentMsgPresenter
import com.torvenia.zjs.ui.activity.CommentDetailActivity
import com.torvenia.zjs.ui.adapter.CommentMsgAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.inflateEmptyView
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.view.ICommentMsgView
import kotlinx.android.synthetic.main.xrefreshview_blank.*
import kotlin.LazyThreadSafetyMode

class CommentMsgListFragment : BaseFragment<ICommentMsgView, CommentMsgPresenter>(), ICommentMsgView {

    /**
     * NONE mode does no locking, so the first access is expected on a single thread. The adapter
     * starts with an empty list that the presenter callbacks later fill.
     */
    private val adapterLazy = lazy(LazyThreadSafetyMode.NONE) {
        val list = ArrayList<CommentNotice>()
        CommentMsgAdapter(list)
    }

    override fun createPresenter() = CommentMsgPresenter(this)
    override fun getLayoutId() = R.layout.xrefreshview_blank

    private val adapter by adapterLazy

    override fun lazyLoad() {
        presenter.loadData()
        presenter.markAllRead()
    }

    private fun initRefresh() {
        xrefreshview.setDefaultRefreshViewStyle(context)
        xrefreshview.setPullRefreshEnable(true)
        // Only pull-down refresh is turned on here. Paging runs through the adapter's load-more
        // listener instead.
        xrefreshview.setPullLoadEnable(false)
        xrefreshview.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                presenter.refresh()
            }
        })
    }

    private fun initView() {

        // The adapter shows this view when its data is empty. If the fragment has no context, null
        // is passed instead.
        adapter.setEmptyView(context?.inflateEmptyView(
            R.drawable.ic_message_empty,
            R.string.my_message_empty)
        )

        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        initListeners()
        initRefresh()

    }

    private fun initListeners() {
        adapter.setOnLoadMoreListener({
            presenter.loadMore()
        }, recyclerview)

        // Does nothing when the fragment has no activity. op_action 0 opens the comment detail for
        // comment_id with true as its flag, and 1 opens the news item. Other values are ignored.
        adapter.setOnItemClickListener { _, _, position ->
            activity?.let {
                val notice = adapter.data[position]
                when (notice.op_action) {
                    0 -> {
                        startActivity(
                            CommentDetailActivity.newIntent(activity!!,
                                notice.comment_id, true, notice.news_type, notice.news_id)
                        )

                    }
                    1 -> {
                        NewsUtils.openNews(activity, notice.news_type, notice.news_id,
                            -1)
                    }
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * A null list is ignored. Otherwise the items are added after the ones already shown.
     */
    override fun appendCommentList(newsList: List<CommentNotice>?) {
        newsList?.let {
            adapter.addData(it)
        }
    }

    /**
     * Replaces the adapter's whole list with newsList, unlike appendCommentList, which adds to it.
     */
    override fun showCommentList(newsList: List<CommentNotice>?) {
        adapter.setNewData(newsList)
    }

    override fun onLoadMoreEnd() {
        adapter.loadMoreEnd()
    }

    /**
     * On success the footer goes back to idle, ready for the next page. On failure it shows the
     * load-more failure state.
     */
    override fun finishLoadMore(success: Boolean) {
        success.isTrue {
            adapter.loadMoreComplete()
        } otherwise {
            adapter.loadMoreFail()
        }
    }

    /**
     * Ends the pull-down animation and reports whether the refresh succeeded.
     */
    override fun finishRefresh(success: Boolean) {
        xrefreshview.stopRefresh(success)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
