/*
 * Lists comment notices of one notice type in a pull-to-refresh list with paged loading, and
 * leaves all data work to BaseMyMsgPresenter. The notice type comes from the arguments and is
 * handed to the presenter in onCreate, before any load. lazyLoad starts the first refresh and
 * marks everything read. The presenter then calls back through the IBaseMyMsgView methods to
 * replace, append or end the list and to stop the refresh and load-more indicators. Taps on an
 * item's user icon or original-content view open an author home, a news page, a comment detail or
 * a feed, depending on fields of the notice.
 */
package com.torvenia.zjs.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.whenTrue
import com.torvenia.zjs.R
import com.torvenia.zjs.model.NewCommentNotice
import com.torvenia.zjs.presenter.BaseMyMsgPresenter
import com.torvenia.zjs.ugc.utils.FeedIntent
import com.torvenia.zjs.ui.activity.CommentDetailActivity
import com.torvenia.zjs.ui.activity.NewsAccountHomeActivity
import com.torvenia.zjs.ui.adapter.CommentNoticeAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.view.IBaseMyMsgView
import kotlinx.android.synthetic.main.activity_base_my_msg.*

class BaseMyMsgFragment : BaseFragment<IBaseMyMsgView, BaseMyMsgPresenter>(), IBaseMyMsgView {

    companion object {
        /**
         * Without these arguments, onCreate never calls setNoticeType.
         */
        fun newInstance(noticeType: Int): BaseMyMsgFragment {
            val bundle = Bundle()
            bundle.putInt("notice_type", noticeType)
            val fragment = BaseMyMsgFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    // This is built lazily because the block reads recycler_view and layoutInflater, which need
    // the fragment's view. Its first use is in initRefreshView.
    private val adapter by lazy {
        CommentNoticeAdapter(arrayListOf()).apply {
            setOnLoadMoreListener({
                presenter.loadMore()
            }, recycler_view)
            // Only taps on these two child ids do anything, and each is checked on its own.
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.userIcon) {
                    openAuthorHome(position)
                }
                if (view.id == R.id.tv_original) {
                    routeNotice(position)
                }
            }
            emptyView = layoutInflater.inflate(R.layout.empty_comment_notice, null, false)
        }
    }

    override fun getLayoutId() = R.layout.activity_base_my_msg

    override fun createPresenter() = BaseMyMsgPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // 3 is used when arguments exist but have no notice_type entry.
            presenter.setNoticeType(getInt("notice_type", 3))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshView()
    }

    private fun initRefreshView() {
        xrefreshview.setDefaultRefreshViewStyle(xrefreshview.context)
        xrefreshview.setPullRefreshEnable(true)
        // Pull-up loading on the refresh view is off, so paging goes only through the adapter's
        // load-more listener.
        xrefreshview.setPullLoadEnable(false)
        xrefreshview.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(showRefresh: Boolean) {
                presenter.refresh()
            }
        })
        recycler_view.adapter = adapter
    }

    override fun appendMessageList(list: List<NewCommentNotice>?) {
        // A null page is ignored and the current rows are kept.
        list ?: return
        adapter.addData(list)
    }

    override fun showMessageList(list: List<NewCommentNotice>?) {
        // This replaces the whole list, whereas appendMessageList adds to the end of it.
        adapter.setNewData(list)
    }

    override fun onLoadMoreEnd() {
        adapter.loadMoreEnd()
    }

    override fun finishRefresh(success: Boolean) {
        xrefreshview.stopRefresh(success)
    }

    override fun finishLoadMore(value: Boolean) {
        // true completes the current page so the next one can be requested. false marks the
        // load-more as failed.
        value.whenTrue {
            adapter.loadMoreComplete()
        }.otherwise {
            adapter.loadMoreFail()
        }
    }

    override fun lazyLoad() {
        presenter.apply {
            refresh()
            markAllRead()
        }
    }

    private fun openAuthorHome(position: Int) {
        // The cast assumes every adapter item is a NewCommentNotice.
        val item = adapter.data[position] as NewCommentNotice
        // Only notices with isEditorReply == 1 open an account home. For any other value the tap
        // does nothing.
        if (item.isEditorReply != 1) {
            return
        }
        // A null mpId falls back to -1.
        startActivity(NewsAccountHomeActivity.newIntent(requireActivity(), item.mpId?.toLong()
                ?: -1L))
    }

    private fun routeNotice(position: Int) {
        val item = adapter.data[position] as NewCommentNotice
        val moduleTye = item.moduleType
        // moduleType 1 routes by noticeType and 2 opens a feed. Any other value does nothing.
        when (moduleTye) {
            1 -> {
                // noticeType 1 or 2 opens the news item and 3 opens the comment detail. Nothing
                // happens when newsType is null or for other types.
                when (item.noticeType) {
                    1, 2 -> {
                        item.newsType?.apply {
                            NewsUtils.openNews(activity, this, item.id, -1L)
                        }
                    }
                    3 -> {
                        val intent: Intent? = item.newsType?.run {
                            CommentDetailActivity.newIntent(requireActivity(), item.commentId, true, this, item.id)

                        }
                        intent?.let { startActivity(it) }
                    }
                }
            }
            2 -> {

                // dynamicType defaults to 1 when it is absent.
                FeedIntent.openFeed(requireActivity(), item.dynamicType ?: 1, item.id)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
