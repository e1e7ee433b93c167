/*
 * Shows a paged list of audio items under a header that holds a banner and a search view, all
 * driven by a view model through LiveData observers. initView attaches the adapter,
 * pull-to-refresh and search listeners, and initData asks for the first refresh. The observers
 * fill or clear the list, end or complete load-more, mirror the loading flag to the refresh
 * indicator, and fill and start the banner. The search close button sets focusPending, and the
 * next list emission then moves focus back to the search view.
 */
package org.fenlaro.mobile.lib.fm

import android.annotation.SuppressLint
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.banner.listener.OnBannerListener
import com.torvenia.common.base.BaseVmFragment
import com.torvenia.common.utils.dpToPx
import com.lzx.starrysky.provider.SongInfo

import org.fenlaro.mobile.lib.fm.apapters.AudioItemAdapter
import org.fenlaro.mobile.lib.fm.databinding.FmFragmentReadBinding
import org.fenlaro.mobile.lib.fm.databinding.FmHeaderFragmentReadBinding
import org.fenlaro.mobile.lib.fm.utils.FmIntent
import org.fenlaro.mobile.lib.fm.viewmodels.ReadListViewModel

/**
 * 朗读列表
 */
class ReadListFragment : BaseVmFragment<FmFragmentReadBinding, ReadListViewModel>() {

    /**
     * Inflated without a parent so it can be added as the adapter's header, and the same instance
     * is reused by the banner and search code.
     */
    private val headerBinding: FmHeaderFragmentReadBinding by lazy {
        DataBindingUtil.inflate<FmHeaderFragmentReadBinding>(layoutInflater,
                R.layout.fm_header_fragment_read, null, false)
    }

    /**
     * Built on first use, so the load-more target comes from the fragment's view at that moment
     * and is null if the view does not exist yet.
     */
    private val adapter: AudioItemAdapter by lazy {
        AudioItemAdapter(arrayListOf()).apply {
            addHeaderView(headerBinding.root)

            // Each load-more request asks the view model for another page, and the results come
            // back through the songList observer.
            setOnLoadMoreListener({
                mViewModel.loadReads()
            }, view?.findViewById<RecyclerView>(R.id.rv_events))

            // 设置 Item 点击监听
            setOnItemClickListener { _, _, position ->
                val songInfo = data[position] as SongInfo
                // Each item is cast to SongInfo, so the adapter's data must hold only SongInfo,
                // and its songId picks the track to open.
                FmIntent.openTrack(songInfo.songId)
            }
        }
    }

    override fun getLayoutId() = R.layout.fm_fragment_read

    override fun initListeners() {
        super.initListeners()

        // A null emission empties the list, and any other list is appended, so the view model must
        // emit only the new page's items.
        mViewModel.songList.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                adapter.setNewData(null)
            } else {
                adapter.addData(it)
            }

            // The flag is used once: the close-button handler sets it, and the first list update
            // after that clears it.
            if (focusPending) {
                focusPending = false

                // The focus request runs 50 ms later on the view's queue instead of inside this
                // update.
                headerBinding.audioSearchLayout.searchView.postDelayed({
                    headerBinding.audioSearchLayout.searchView.requestFocus()
                }, 50L)
            }
        })

        // Only 4, which ends load-more, and 1, which completes the current page, are handled.
        // Other values leave the footer as it is.
        mViewModel.loadState.observe(viewLifecycleOwner, Observer {
            when (it) {
                4 -> {
                    adapter.loadMoreEnd()
                }
                1 -> {
                    adapter.loadMoreComplete()
                }
            }
        })

        mViewModel.loading.observe(viewLifecycleOwner, Observer {
            mBinding.setRefreshing(it)
        })

        mViewModel.bannerList.observe(viewLifecycleOwner, Observer {
            // Titles and images are mapped in the same order, so banner index i matches bannerList
            // index i, which the click listener depends on.
            headerBinding.setBannerTitles(it.map { it.title })
            headerBinding.setBannerImages(it.map { it.imageUrl })
            // Pending bindings are flushed first so the banner starts with the new titles and
            // images.
            headerBinding.executePendingBindings()

            headerBinding.banner.start()
        })
    }

    /**
     * Gets the SearchView's private close button by reflection, then sizes the query text to 14 dp
     * with wrap-content height.
     */
    @SuppressLint("DiscouragedPrivateApi")
    private fun customizeSearchView() {
        val searchView = headerBinding.audioSearchLayout.searchView

        // 监听 SearchView 的 close 按钮
        val closeButtonField = searchView.javaClass.getDeclaredField("mCloseButton")
        closeButtonField.isAccessible = true
        val closeButton = closeButtonField[searchView] as View
        // Returns false so the button still handles the touch itself. On touch-down it also clears
        // the keyword and asks for focus after the next list update.
        closeButton.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mViewModel.setKeyword("")
                focusPending = true
            }
            false
        }

        // 自定义 SearchView 文字大小
        val context = searchView.context
        // The query text view is found by a framework id name that is resolved at runtime.
        val searchText = searchView.findViewById<TextView>(
                context.resources.getIdentifier("android:id/search_src_text", null, null))
        // dpToPx gives pixels, so the size is set in COMPLEX_UNIT_PX.
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14).toFloat())
        searchText.layoutParams = (searchText.layoutParams as LinearLayout.LayoutParams).apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    override fun initData() {
        mViewModel.refresh()
    }

    override fun initView() {
        mBinding.apply {
            // 设置列表
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(context)

            // 设置下拉刷新监听
            setRefreshListener(SwipeRefreshLayout.OnRefreshListener {
                mViewModel.refresh()
            })
        }

        headerBinding.setBannerListener(OnBannerListener {
            // The clicked index is looked up in the current banner list, and nothing opens if that
            // list has not been loaded.
            mViewModel.bannerList.value?.get(it)?.let {
                FmIntent.openBanner(it)
            }
        })

        headerBinding.audioSearchLayout.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(text: String?): Boolean {
                // Only a submit changes the keyword, since text changes are ignored, and returning
                // false lets the SearchView run its default submit handling.
                mViewModel.setKeyword(text)
                return false
            }

            override fun onQueryTextChange(text: String?): Boolean {
                return false
            }
        })

        customizeSearchView()
    }

    /**
     * Set by the close-button touch and cleared by the next songList emission.
     */
    private var focusPending = false
}
