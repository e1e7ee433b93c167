/*
 * Shows a paged list of audio items for one layout, with its data held in LayoutViewModel.
 * initView copies the intent extras into the view model and binding, sets up the list,
 * pull-to-refresh and a callback, and initData starts the first load. Picking a column count in
 * the callback stores it as the view model's layoutType and reloads. observe takes each page the
 * view model emits: the first page replaces the list and sets the title, later pages are appended,
 * and load-more state follows the page flags.
 */
package org.fenlaro.mobile.lib.fm

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvenia.common.base.BaseVmActivity
import com.torvenia.common.network.PageT
import org.fenlaro.mobile.lib.fm.apapters.AudioLayoutListAdapter
import org.fenlaro.mobile.lib.fm.databinding.FmActivityLayoutListBinding
import org.fenlaro.mobile.lib.fm.model.bean.LayoutAudio
import org.fenlaro.mobile.lib.fm.utils.FmIntent
import org.fenlaro.mobile.lib.fm.viewmodels.LayoutViewModel

@Route(path = "/fm/LayoutList")
class LayoutListActivity : BaseVmActivity<FmActivityLayoutListBinding, LayoutViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.fm_activity_layout_list
    }

    override fun initData() {
        mViewModel.reload()
    }

    override fun initView() {
        // The column count starts from the view model's layoutType, the same field that
        // selectPosition later writes, so the two stay in step.
        mBinding.setColumnCount(mViewModel.layoutType)
        mBinding.setSubtitle(intent.getStringExtra("title"))
        // A missing "layoutId" extra gives an empty query rather than null.
        mViewModel.query = intent.getStringExtra("layoutId").orEmpty()
        mBinding.layoutList.apply {
            layoutManager = LinearLayoutManager(this@LayoutListActivity)
            adapter = this@LayoutListActivity.adapter
        }
        mBinding.setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mViewModel.reload()
            }
        })
        mBinding.setCallback(object : Callback {
            override fun onBack() {
                finish()
            }

            // The binding and the view model are both updated before the reload, so the new page
            // arrives with the matching layout type.
            override fun selectPosition(position: Int) {
                mBinding.setColumnCount(position)
                mViewModel.layoutType = position
                mViewModel.reload()
            }

        })
    }

    /**
     * Created lazily on its first use in initView. The load-more listener is attached to
     * layoutList, so mBinding must already exist at that point. Each further page comes from
     * loadPage.
     */
    val adapter by lazy {
        AudioLayoutListAdapter(ArrayList()).apply {
            setOnItemClickListener { baseAdapter, view, position ->
                val audio = data[position] as LayoutAudio
                FmIntent.openTrack(audio.fmAudioId)
            }
            setOnLoadMoreListener({ mViewModel.loadPage() }, mBinding.layoutList)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.pageData.observe(this, Observer<PageT<LayoutAudio>> { page ->
            if (page.isFirstPage) {
                mBinding.setTitle("共${page.total}个")
                adapter.setNewData(page.list)
            } else {
                adapter.addData(page.list)
            }
            // When hasNextPage and isLastPage are both false, the load-more state is left as it
            // is.
            if (page.hasNextPage) {
                adapter.loadMoreComplete()
            } else if (page.isLastPage) {
                adapter.loadMoreEnd()
            }
        })
        mViewModel.loading.observe(this, Observer {
            // The loading flag sets the empty view's visibility directly.
            mBinding.setEmptyVisible(it)
        })

    }

    interface Callback {
        fun selectPosition(position: Int)
        fun onBack()
    }
}
