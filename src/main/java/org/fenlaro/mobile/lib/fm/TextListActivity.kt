/*
 * Shows a paged, pull-to-refresh list of text albums backed by TextViewModel. initData copies the
 * "topIdList" extra into the view model's selectedIds and then loads the first album page.
 * albumPage results replace or extend the adapter, and the loading LiveData drives the layout's
 * loading state. Tapping a row opens that album's detail, and tapping a text inside a row opens
 * the reader. The layout gets a Callback so it can close the screen.
 */
package org.fenlaro.mobile.lib.fm

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvenia.common.base.BaseVmActivity
import org.fenlaro.mobile.lib.fm.apapters.TextListAdapter
import org.fenlaro.mobile.lib.fm.databinding.FmActivityTextListBinding
import org.fenlaro.mobile.lib.fm.model.bean.TextAlbum
import org.fenlaro.mobile.lib.fm.utils.FmIntent
import org.fenlaro.mobile.lib.fm.viewmodels.TextViewModel

@Route(path = "/fm/TextList")
class TextListActivity : BaseVmActivity<FmActivityTextListBinding, TextViewModel>() {
    interface Callback {
        fun onFinish()
    }

    override fun getLayoutId() = R.layout.fm_activity_text_list

    override fun initData() {
        // Clearing first keeps ids from an earlier intent from building up in the view-model-held
        // set.
        mViewModel.selectedIds.run {
            clear()
            addAll(intent.getStringArrayListExtra("topIdList"))
        }
        mViewModel.refreshAlbumPage()
    }

    override fun initView() {
        mBinding.run {
            setTitle(intent.getStringExtra("title"))

            recyclerView.layoutManager = LinearLayoutManager(this@TextListActivity)
            // Reading adapter here creates it lazily, after mBinding exists, which its load-more
            // setup needs.
            recyclerView.adapter = adapter

            // A pull-to-refresh reloads from the first page; the albumPage observer then replaces
            // the list.
            setRefreshListener(SwipeRefreshLayout.OnRefreshListener {
                mViewModel.refreshAlbumPage()
            })

            // The layout calls onFinish to close the screen.
            setCallback(object : Callback {
                override fun onFinish() {
                    finish()
                }

            })
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            albumPage.observe(this@TextListActivity, Observer { page ->
                if (page.isFirstPage) {
                    adapter.setNewData(page.list)
                } else {
                    adapter.addData(page.list)
                }
                when {
                    page.hasNextPage -> adapter.loadMoreComplete()
                    page.isLastPage -> adapter.loadMoreEnd()
                }
            })

            // Forwards the view model's loading flag to the layout binding.
            loading.observe(this@TextListActivity, Observer { loading ->
                mBinding.setLoading(loading)
            })
        }
    }

    private val adapter: TextListAdapter by lazy {
        val list = ArrayList<TextAlbum>()
        TextListAdapter(list).apply {
            // This handles taps on a single text inside an album row and opens the reader
            // directly, while a whole-row tap opens the album detail.
            onItemClick = object : TextListAdapter.OnItemClickListener {
                override fun onTextClick(readTextId: String) {
                    FmIntent.openReadText(readTextId)
                }
            }
            setOnItemClickListener { _, _, position ->
                val item = data[position] as TextAlbum
                FmIntent.openTextDetail(item.textAlbumId)
            }
            // Each load-more asks the view model for the next album page, which is appended
            // through albumPage.
            setOnLoadMoreListener({
                mViewModel.loadAlbumPage()
            }, mBinding.recyclerView)
        }
    }
}
