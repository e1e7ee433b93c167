/*
 * Shows a paged list of events with pull-to-refresh. The view model's events, loadState and
 * loading values drive the adapter and the refresh indicator. The adapter's load-more and the
 * swipe gesture call back into loadEvents and refresh. Tapping a row opens EventDetailActivity
 * with that event's fmActivityId.
 */
package org.fenlaro.mobile.lib.fm

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvenia.common.base.BaseVmFragment
import org.fenlaro.mobile.lib.fm.apapters.EventAdapter
import org.fenlaro.mobile.lib.fm.databinding.FmFragmentEventListBinding
import org.fenlaro.mobile.lib.fm.viewmodels.EventListViewModel

class EventListFragment : BaseVmFragment<FmFragmentEventListBinding, EventListViewModel>() {

    /**
     * Built on first use, so the load-more listener is tied to whatever rv_events RecyclerView the
     * fragment's view holds at that moment; each further page is requested through loadEvents.
     */
    private val adapter by lazy {
        val eventAdapter = EventAdapter(mutableListOf())
        eventAdapter.setOnLoadMoreListener({
            mViewModel.loadEvents()
        }, view?.findViewById<RecyclerView>(R.id.rv_events))
        eventAdapter.setOnItemClickListener { _, _, position ->
            val info = eventAdapter.data[position]
            val intent = Intent(context, EventDetailActivity::class.java)
            intent.putExtra("activityId", info.fmActivityId)
            context?.startActivity(intent)
        }

        return@lazy eventAdapter
    }

    override fun initListeners() {
        super.initListeners()
        mViewModel.events.observe(viewLifecycleOwner, Observer {
            // run returns the Unit from addData, so the elvis branch runs only when the emitted
            // value is null, which clears the list; a non-null list is appended, so pages
            // accumulate.
            it?.run {
                adapter.addData(this)
            } ?: adapter.setNewData(null)
        })
        mViewModel.loadState.observe(viewLifecycleOwner, Observer {
            // 4 ends paging, 1 finishes the current page
            when (it) {
                4 -> adapter.loadMoreEnd()
                1 -> {
                    adapter.loadMoreComplete()
                }
            }
        })
        mViewModel.loading.observe(viewLifecycleOwner, Observer {
            mBinding.setRefreshing(it)
        })

    }

    override fun initData() {
        mViewModel.refresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_fragment_event_list
    }

    override fun initView() {
        mBinding.run {
            this.eventRecyclerView.run {
                adapter = this@EventListFragment.adapter
                setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        mViewModel.refresh()
                    }
                })
            }
        }
    }

}
