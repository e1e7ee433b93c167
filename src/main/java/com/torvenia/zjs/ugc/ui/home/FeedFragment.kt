/*
 * Shows a two-column staggered grid of paged feed items for one channel, topic or user, whose id
 * comes from the fragment arguments set by the companion factories. initView copies those ids into
 * the view model and builds the adapter and list, initData starts the fetch and feeds each paged
 * list to the adapter, and initListeners maps network state onto the loading and retry views.
 * Login changes and refresh events from the bus lead to onRefresh, while like updates patch a
 * single item. The refreshing flag is shared by these paths so that a failure during a refresh
 * does not show the retry footer.
 */
package com.torvenia.zjs.ugc.ui.home

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torvenia.common.base.BaseVmFragment
import com.torvenia.common.base.NetworkState
import com.torvenia.common.base.State
import com.torvenia.common.utils.CommonUtil
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.R
import com.torvenia.zjs.databinding.UgcFeedFragmentBinding
import com.torvenia.zjs.ugc.model.data.entity.Feed
import com.torvenia.zjs.ugc.model.data.entity.LikeInfo
import com.torvenia.zjs.ugc.ui.homepage.PersonalPageActivity
import com.torvenia.zjs.ugc.utils.FeedIntent

class FeedFragment : BaseVmFragment<UgcFeedFragmentBinding, FeedViewModel>() {
    /**
     * The ids are read lazily, and requireArguments throws if the fragment has no arguments. Each
     * factory sets only one key, so the other two ids read as null.
     */
    private val channelId: String? by lazy { requireArguments().getString("Channel_Id") }
    private val personalUserId: String? by lazy { requireArguments().getString("personal_user_id") }
    private val topicId: String? by lazy { requireArguments().getString("topic_id") }
    /**
     * Set when an item is opened; "user_like_updated" events are applied only to this position.
     */
    private var clickedPosition: Int? = null
    private var adapter: FeedAdapter? = null

    /**
     * True from onRefresh until the next SUCCESS or FAILED state; the fetch callback and the
     * FAILED branch read it to keep the tips and retry views hidden during a refresh.
     */
    private var refreshing = false
    private var firstLoad = true

    override fun initListeners() {
        super.initListeners()
        mViewModel.netState.observe(viewLifecycleOwner, Observer<NetworkState>() {
            when (it.state) {
                State.RUNNING -> {
                    updateLoadingState(true, false)
                }
                State.SUCCESS -> {
                    updateLoadingState(false, false)
                    refreshing = false
                }
                State.FAILED -> {
                    // the first page failed: show the retry view unless a refresh is in progress
                    if (it.code == 65296) {
                        // Any other failure code leaves the loading views unchanged, but
                        // refreshing is cleared for every failure.
                        updateLoadingState(false, !refreshing)
                    }
                    refreshing = false
                }
            }
        })

        mViewModel.isLoadComplete.observe(viewLifecycleOwner, Observer {
            // onRefresh removes this footer before reloading, so it is not kept across refreshes.
            adapter?.addFooter(R.layout.layout_adapter_complete_footer)
        })
        Bus.observe<Boolean>("user_login_state_changed", viewLifecycleOwner) {
            // Passes requireResumed = false so a login change refreshes even when this page is not
            // in front.
            scrollAndRefresh(requireResumed = false, force = true)
        }

        Bus.observe<LikeInfo>("user_like_updated", viewLifecycleOwner) {
            adapter?.apply {
                clickedPosition?.let { pos ->
                    if (getItemAt(pos)?.modifyLikeStatus(it) != true) return@apply
                    notifyItemChanged(pos)
                }
            }
        }

        Bus.observe<String>("feed_refresh_single_channel", viewLifecycleOwner) {
            // Topic and user instances have a null channelId, so a channel string never matches
            // them.
            if (it == channelId) {
                scrollAndRefresh()
            }
        }

        Bus.observe<String>("feed_refresh_all", viewLifecycleOwner) {
            scrollAndRefresh()
        }
    }

    private fun fetchHomeArticleList() {
        mViewModel.fetchFeeds {
            mBinding.setTipsVisible(!refreshing)
        }
    }

    override fun initData() {
        super.initData()

        fetchHomeArticleList()

        // feeds holds a LiveData of paged lists, and its value is read only once, after the fetch
        // starts; if it is still null, no observer is attached here.
        mViewModel.feeds.value?.observe(viewLifecycleOwner,
            Observer<PagedList<Feed>> {
                adapter?.submitList(it)
            })
    }

    fun onRefresh() {
        mBinding.setTipsVisible(false)
        refreshing = true
        adapter?.removeFooter(R.layout.layout_adapter_complete_footer)
        // Invalidating keeps the existing observer, which then receives the new list. Without a
        // list yet, initData builds one and observes it.
        if (mViewModel.feeds.value != null) {
            mViewModel.invalidateDataSource()
        } else {
            initData()
        }
    }

    override fun initView() {
        mViewModel.channelId = channelId
        mViewModel.channelCategoryId = topicId
        mViewModel.userId = personalUserId

        adapter = FeedAdapter().apply {
            setLikeClickListener { feed, pos ->
                mViewModel.onLike(feed) { notifyItemChanged(pos) }
            }

            setOnItemClickListener { data, pos ->
                if (!CommonUtil.isFastClick()) {
                    activity?.let {
                        clickedPosition = pos
                        FeedIntent.openFeed(it, data.type, data.id.toString())
                    }
                }
            }

            setUsrInfoClickListener {
                activity?.let { a ->
                    PersonalPageActivity.startPersonalPageActivity(a, it.userId)
                }
            }
        }

        mBinding.run {
            setPageIndex(R.color.ugc_green)
            setRefreshListener {
                onRefresh()
            }
            loadingView.findViewById<View>(R.id.click_retry).apply {
                setOnClickListener {
                    onRefresh()
                }
            }
            val sgd = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                // Stops the grid from moving items between columns to fill gaps.
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }
            recyclerView.layoutManager = sgd
            (recyclerView.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = false
            val did = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.divider_ugc_recyclerview)!!
            did.setDrawable(drawable)
            recyclerView.addItemDecoration(did)
            recyclerView.adapter = adapter
        }

    }

    /**
     * When the list is scrolled down, it jumps to the top and refreshes 200 ms later; otherwise it
     * refreshes at once. Both paths skip the refresh if requireResumed is true and the fragment is
     * not resumed. The fast-click check runs only when force is false, and every caller here keeps
     * force true.
     */
    private fun scrollAndRefresh(requireResumed: Boolean = true, force: Boolean = true) {
        if (mBinding.recyclerView.canScrollVertically(-1)) {
            mBinding.recyclerView.scrollToPosition(0)
            mBinding.recyclerView.postDelayed({
                if (!requireResumed || lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    if (force || !CommonUtil.isFastClick()) {
                        onRefresh()
                    }
                }
            }, 200)
        } else {
            if (!requireResumed || lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                if (force || !CommonUtil.isFastClick()) {
                    onRefresh()
                }
            }
        }
    }

    /**
     * hasRequest drives the loading indicator, and loadFailed drives the retry footer.
     */
    fun updateLoadingState(
        hasRequest: Boolean = false,
        loadFailed: Boolean = false
    ) {
        mBinding.run {
            setLoading(hasRequest)
            setFooterVisible(loadFailed)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ugc_feed_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Each factory stores one id under the key that the lazy fields read back.
         */
        fun newChannelInstance(channelId: String): FeedFragment =
            FeedFragment().apply {
                arguments = Bundle().apply {
                    putString("Channel_Id", channelId)
                }
            }

        fun newTopicInstance(topic: String): FeedFragment =
            FeedFragment().apply {
                arguments = Bundle().apply {
                    putString("topic_id", topic)
                }
            }

        fun newUserInstance(personalUserId: String): FeedFragment =
            FeedFragment().apply {
                arguments = Bundle().apply {
                    putString("personal_user_id", personalUserId)
                }
            }
    }
}
