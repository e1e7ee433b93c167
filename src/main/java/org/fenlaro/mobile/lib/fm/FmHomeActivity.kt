/*
 * Shows the album list screen, reached through the /fm/Home route, with a refresh layout wrapped
 * around a RecyclerView fed by AlbumAdapter. initView builds the adapter and then wires the
 * listeners. observe reacts to initialAlbums by replacing the data and closing whichever refresh
 * header or footer is open, and to loadState by finishing with a failure flag. Tapping an album
 * makes sure the StarrySky player is connected before routing to /fm/Track. The detail area of a
 * row routes to /fm/Detail with the album id.
 */
package org.fenlaro.mobile.lib.fm

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.base.BaseVmActivity
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.provider.SongInfo
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.fenlaro.mobile.lib.fm.apapters.AlbumAdapter
import org.fenlaro.mobile.lib.fm.databinding.FmAlbumListFragmentBinding
import org.fenlaro.mobile.lib.fm.model.bean.Album
import org.fenlaro.mobile.lib.fm.model.bean.TrackListReq
import org.fenlaro.mobile.lib.fm.viewmodels.AlbumListViewModel

@Route(path = "/fm/Home")
class FmHomeActivity : BaseVmActivity<FmAlbumListFragmentBinding, AlbumListViewModel>() {
    private lateinit var mAlbumAdapter: AlbumAdapter

    override fun getLayoutId(): Int = R.layout.fm_album_list_fragment

    override fun initData() {
        super.initData()
        mViewModel.onAlbumInitial()
    }

    override fun initView() {
        mBinding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@FmHomeActivity)
            val adapter = AlbumAdapter(R.layout.fm_item_album)
            mAlbumAdapter = adapter
            adapter.bindToRecyclerView(this)
        }
        // Must run after mAlbumAdapter is assigned above, because initListeners reads that
        // lateinit field.
        initListeners()


    }

    override fun withSkinSupport(): Boolean {
        return false
    }

    override fun observe() {
        super.observe()
        mViewModel.initialAlbums.observe(this, Observer {
            // An empty list leaves the current items in place.
            if (it.isNotEmpty()) {
                mAlbumAdapter.setNewData(it)
            }
            // Runs for empty results too, which end the refresh without the no-more-data state.
            updateRefreshState(it.isNotEmpty())
        })
        // A value of 0 ends an open load-more as failed; any other value ends the refresh as
        // failed.
        mViewModel.loadState.observe(this, Observer {
            if (it == 0) {
                mBinding.refreshLayout.finishLoadMore(false)
            } else {
                mBinding.refreshLayout.finishRefresh(false)
            }
        })
    }


    private fun initListeners() {
        mBinding.run {
            this.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    mViewModel.onAlbumInitial()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // No page is requested here: with the footer opening, updateRefreshState takes
                    // only its finishLoadMore branch.
                    updateRefreshState(false)
                }

            })
            this.returnIcon.setOnClickListener {
                finish()
            }
        }
        mAlbumAdapter.run {
            onAlbumClickListener = object : AlbumAdapter.OnItemClickListener {
                override fun onAlbumClick(view: View) {
                    // The clicked view's tag is cast to SongInfo, and its songId and fmAlbumId
                    // build the TrackListReq, with null as the third argument.
                    val info = view.tag as SongInfo
                    StarrySky.with().ensureConnected {
                        ARouter.getInstance().build("/fm/Track")
                            .withParcelable(
                                "trackListReq",
                                TrackListReq(info.songId, info.fmAlbumId, null)
                            )
                            .navigation()
                    }
                }
            }
            setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    i: Int
                ) {
                    when (view.id) {
                        R.id.cl_to_detail -> {
                            // The row's item is cast to Album, and its fmAlbumId is passed on as a
                            // string extra.
                            ARouter.getInstance().build("/fm/Detail")
                                .withString("albumId", (data[i] as Album).fmAlbumId.toString())
                                .navigation()
                        }
                    }
                }

            })
        }
    }

    /**
     * Closes an indicator only while it is opening: a header finishes with or without the
     * no-more-data state, and a footer just finishes. For example, a non-empty initialAlbums list
     * passes true, so an opening header ends with finishRefreshWithNoMoreData. If neither is
     * opening, nothing happens.
     */
    private fun updateRefreshState(noMoreData: Boolean) {
        mBinding.refreshLayout.apply {
            if (state.isHeader && state.isOpening) {
                if (noMoreData) finishRefreshWithNoMoreData() else finishRefresh()
            } else if (state.isFooter && state.isOpening) {
                finishLoadMore()
            }
        }
    }


}
