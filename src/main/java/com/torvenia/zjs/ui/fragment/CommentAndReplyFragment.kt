/*
 * Shows a paged list of replies to the user's comments, either for news (position 0) or for topics
 * (position 1), with pull-to-refresh and load-more. newInstance stores position in the arguments
 * bundle and onCreate reads it back. That value decides which presenter method loadData calls and
 * whether tapping the original item opens a news item or a feed. initViews starts the first page
 * load, and the presenter answers through showMyComments or showCommentsEmpty. Page 1 replaces the
 * list and later pages are appended. page and noMoreData are shared by the refresh listener, the
 * load-more listener and those callbacks.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.extentions.isTrue
import com.torvenia.common.extentions.otherwise
import com.torvenia.zjs.R
import com.torvenia.zjs.model.MyComments
import com.torvenia.zjs.model.MyCommentsReply
import com.torvenia.zjs.presenter.CommentAndReplyPresenter
import com.torvenia.zjs.ugc.utils.FeedIntent
import com.torvenia.zjs.ui.adapter.MyCommentsReplyAdapter
import com.torvenia.zjs.ui.view.LoadMoreFooter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.view.ICAndRView
import kotlinx.android.synthetic.main.fragment_comment_reply.*
import org.jetbrains.anko.imageResource

/**
 * 评论回复通知
 * position: 0 新闻, 1 话题
 */
class CommentAndReplyFragment : BaseFragment<ICAndRView, CommentAndReplyPresenter>(), ICAndRView {

    /**
     * Picks the data source. Only 0 and 1 are handled by initViews, loadData and the click
     * handler, so any other value loads nothing.
     */
    private var position = 0
    private lateinit var adapter: MyCommentsReplyAdapter
    /**
     * Set once a later page returns fewer than pageSize items, and cleared only by
     * pull-to-refresh. While it is set, load-more shows the end state instead of asking for
     * another page.
     */
    private var noMoreData = false
    /**
     * Backing list for the adapter and for the index lookups in openNews and openFeed. A new list
     * replaces it whenever page 1 arrives.
     */
    private var replies: ArrayList<MyCommentsReply> = ArrayList()

    /**
     * 1-based number of the page last requested. showCommentsEmpty moves it back by one when a
     * later page comes back empty, so the next load-more asks for the same page again.
     */
    private var page: Int = 1
    private var pageSize: Int = 20

    companion object {
        /**
         * 0 新闻 , 1 话题
         */
        fun newInstance(position: Int): CommentAndReplyFragment {
            val fragment = CommentAndReplyFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * On page 1 this ends the refresh as failed and shows the empty layout. On any later page it
     * rolls the counter back, so an empty page 3 leaves page at 2, and the footer shows the
     * failure state.
     */
    override fun showCommentsEmpty() {
        (page == 1).isTrue {
            xr_view.stopRefresh(false)
            layout_empty.visibility = View.VISIBLE
        } otherwise {
            page--
            adapter.loadMoreFail()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt("position")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun createPresenter(): CommentAndReplyPresenter {
        return CommentAndReplyPresenter(this)
    }

    override fun getLayoutId() = R.layout.fragment_comment_reply

    /**
     * Both handled positions use the same empty-state image and text, and both reset page to 1
     * before the first request.
     */
    private fun initViews() {
        when (position) {
            0,1 -> {
                img_hint.imageResource = R.drawable.bg_comments
                tv_hint.text = getString(R.string.no_any_comment)
                page = 1
                loadData()
            }
        }

        adapter = MyCommentsReplyAdapter(context!!, replies)
        ryc_main.layoutManager = LinearLayoutManager(context!!)
        ryc_main.adapter = adapter
        // Load-more is triggered once 10 items remain before the end of the list.
        adapter.setPreLoadNumber(10)
        adapter.setLoadMoreView(LoadMoreFooter())
        // Inside this lambda, position is the tapped item index and hides the fragment's field.
        // this.position is the news/topic selector used to choose between openNews and openFeed.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                2131362708 -> {
                    val reply = this.adapter.data[position] as MyCommentsReply
                }
                R.id.tv_original -> {
                    if (this.position == 0) {
                        openNews(position)
                    } else {
                        openFeed(position)
                    }
                }
            }
        }

        // When noMoreData is set, the footer shows the end state. Otherwise the next page is
        // requested, and showMyComments appends its result.
        adapter.setOnLoadMoreListener({
            if (noMoreData) {
                adapter.loadMoreEnd()
            } else {
                page += 1
                loadData()
            }
        }, ryc_main)


        xr_view.setDefaultRefreshViewStyle(activity!!)
        // Pull-down resets paging to page 1 and clears noMoreData, so the result replaces the
        // whole list.
        xr_view.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                page = 1
                noMoreData = false
                loadData()
            }
        })
    }

    /**
     * Finds the reply in replies by adapter index. It does nothing if news_type or news_id is
     * null.
     */
    private fun openNews(index: Int) {
        val reply = replies[index]
        if (reply.news_type != null && reply.news_id != null) {
            NewsUtils.openNews(
                activity!!, reply.news_type!!, reply.news_id.toString(),
                -1
            )
        }
    }

    /**
     * Opens the topic through FeedIntent using dynamicType and news_id. It is skipped when news_id
     * is null or the fragment has no activity.
     */
    private fun openFeed(index: Int) {
        val reply = replies[index]
        if (reply.news_id != null) {
            activity?.let {
                FeedIntent.openFeed(it, reply.dynamicType, reply.news_id.toString())
            }
        }
    }

    private fun loadData() {
        when (position) {
            0 -> {
                presenter.loadUserComments(page, pageSize)
            }
            1 -> {
                presenter.loadUgcComments(page,pageSize)
            }
        }
    }

    /**
     * A null pageData only shows the empty layout, and an empty page 1 clears the list. Otherwise
     * every comment starts with both collapse flags set to true. Page 1 replaces replies and ends
     * the refresh, while later pages are appended. A short later page sets noMoreData: for
     * example, 12 items with pageSize 20, or an empty page 3, where 0 is less than 20.
     */
    override fun showMyComments(myComments: MyComments) {
        val comments = myComments.pageData
        if (comments != null) {
            if (comments.isEmpty() && page == 1) {
                replies = ArrayList()
                adapter.setNewData(replies)
                xr_view.stopRefresh(true)
                layout_empty.visibility = View.VISIBLE
            } else {
                layout_empty.visibility = View.GONE
                for (comment in comments) {
                    comment.isMyCollapsed = true
                    comment.isOtherCollapsed = true
                }
                if (page == 1) {
                    replies = ArrayList(comments)
                    adapter.setNewData(replies)
                    xr_view.stopRefresh(true)
                } else {
                    if (comments.size < pageSize) {
                        noMoreData = true
                    }
                    adapter.addData(comments)
                    adapter.loadMoreComplete()
                }
            }
        } else {
            layout_empty.visibility = View.VISIBLE
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
