/*
 * Shows a paged album list with pull-to-refresh, fed by HomeAlbumListViewModel using the category
 * ids and title passed in the intent. The view model publishes pages through albumPage and busy
 * state through loading, and the observers turn these into adapter updates and the refresh
 * spinner. Scrolling to the end asks the view model for the next page, and pulling down restarts
 * from the first page. Taps on a song open its track screen, and taps on an album open its detail
 * screen.
 */
package org.fenlaro.mobile.lib.fm

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.torvenia.common.base.BaseVmActivity
import com.lzx.starrysky.provider.SongInfo

import org.fenlaro.mobile.lib.fm.apapters.AlbumListAdapter
import org.fenlaro.mobile.lib.fm.databinding.FmActivityAlbumListBinding
import org.fenlaro.mobile.lib.fm.utils.FmIntent
import org.fenlaro.mobile.lib.fm.viewmodels.HomeAlbumListViewModel

@Route(path = "/fm/AlbumList")
class AlbumListActivity : BaseVmActivity<FmActivityAlbumListBinding, HomeAlbumListViewModel>() {
    /**
     * Built on first access, so findViewById for the load-more target runs at that moment.
     */
    private val adapter by lazy {
        AlbumListAdapter(mutableListOf()).apply {
            audioClickListener = object : AlbumListAdapter.OnAudioClickListener {
                override fun onAudioClick(audio: SongInfo) {
                    FmIntent.openTrack(audio.songId, audio.fmAlbumId)
                }

                // Overload that takes a bare album id rather than a SongInfo.
                override fun onAudioClick(albumId: String) {
                    // 展示专辑详情
                    FmIntent.openAlbumDetail(albumId)
                }
            }

            setOnLoadMoreListener({
                mViewModel.loadAlbumPage()
            }, findViewById<RecyclerView>(R.id.rv_albums))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_activity_album_list
    }

    override fun initData() {
        // Clearing first keeps only the ids from this intent, even if the view model already held
        // some.
        mViewModel.categories.clear()
        mViewModel.categories.addAll(intent.getStringArrayListExtra("topAlbumIds"))

        mViewModel.refresh()
    }

    override fun initView() {
        mBinding.setTitle(intent.getStringExtra("title"))

        mBinding.albumList.run {
            layoutManager = LinearLayoutManager(this@AlbumListActivity)
            adapter = this@AlbumListActivity.adapter
        }

        mBinding.setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                mViewModel.refresh()

            }
        })

        mBinding.setCallback(object : Callback {
            override fun onBackClick() {
                finish()
            }
        })
    }

    override fun observe() {
        super.observe()

        mViewModel.also { vm ->
            vm.albumPage.observe(this, Observer { page ->
                if (page.isFirstPage) {
                    // The first page replaces whatever was shown, so a refresh drops the old rows;
                    // later pages are appended.
                    adapter.setNewData(page.list)
                } else {
                    adapter.addData(page.list)
                }

                // When neither flag is set, the load-more state is left as it was.
                if (page.hasNextPage) {
                    adapter.loadMoreComplete()
                } else if (page.isLastPage) {
                    adapter.loadMoreEnd()
                }
            })

            // Drives the SwipeRefreshLayout spinner through the binding.
            vm.loading.observe(this, Observer { loading ->
                mBinding.setRefreshing(loading)
            })
        }
    }

    interface Callback {
        fun onBackClick()
    }
}
