/*
 * Shows the FM home list. HomeViewModel's homeItems replace FmHomeAdapter's data wholesale, and
 * its loading flag drives the binding's refreshing state. The first data load and each swipe call
 * refresh.
 */
package org.fenlaro.mobile.lib.fm

import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvenia.common.base.BaseVmFragment
import org.fenlaro.mobile.lib.fm.apapters.FmHomeAdapter
import org.fenlaro.mobile.lib.fm.databinding.FmFragmentHomeBinding
import org.fenlaro.mobile.lib.fm.viewmodels.HomeViewModel

class FmHomeFragment : BaseVmFragment<FmFragmentHomeBinding, HomeViewModel>() {

    /**
     * Created on first use with the fragment's current activity and an empty list, then bound to
     * homeRecyclerView in initView.
     */
    private val fmHomeAdapter: FmHomeAdapter by lazy {
        FmHomeAdapter(
            activity,
            mutableListOf()
        )
    }

    override fun initListeners() {
        super.initListeners()
        mViewModel.homeItems.observe(viewLifecycleOwner, Observer {
            fmHomeAdapter.setNewData(it)
        })
        mViewModel.loading.observe(viewLifecycleOwner, Observer {
            mBinding.setRefreshing(it)
        })

    }

    private fun loadData() {
        // The refresh runs only when fragmentManager is non-null; otherwise the initial load is
        // skipped.
        fragmentManager?.run {
            mViewModel.refresh()
        }
    }

    override fun initData() {
        loadData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_fragment_home
    }

    override fun initView() {
        mBinding.run {
            fmHomeAdapter.bindToRecyclerView(homeRecyclerView)
            setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    mViewModel.refresh()
                }
            })
        }
    }

}
