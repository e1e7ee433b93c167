/*
 * Shows one text album's header and its paged list of read texts, loading both through
 * TextViewModel with the album id from the "id" intent extra. initData requests the album detail
 * and the first page. observe sends albumDetail to the cover, title and count views, and sends
 * readTextPage to the adapter. Scrolling to the end asks the view model for the next page, which
 * arrives through the same readTextPage path. Sharing reads the albumDetail value already loaded,
 * so it depends on that load having finished.
 */
package org.fenlaro.mobile.lib.fm

import android.os.Bundle
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.torvenia.common.base.BaseVmActivity
import com.torvenia.common.utils.StatusBarUtil
import com.torvenia.common.utils.showToast
import org.jetbrains.anko.topPadding
import org.fenlaro.mobile.lib.fm.apapters.TextItemAdapter
import org.fenlaro.mobile.lib.fm.databinding.FmTextDetailFragmentBinding
import org.fenlaro.mobile.lib.fm.model.bean.ReadText
import org.fenlaro.mobile.lib.fm.utils.FmIntent
import org.fenlaro.mobile.lib.fm.viewmodels.TextViewModel

@Route(path = "/fm/TextDetail")
class TextDetailActivity : BaseVmActivity<FmTextDetailFragmentBinding, TextViewModel>() {
    /**
     * Tapping a row opens the reader for that row's readTextId; the cast expects every adapter
     * item to be a ReadText.
     */
    private val mTextItemAdapter: TextItemAdapter by lazy {
        TextItemAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val item = data[position] as ReadText
                FmIntent.openReadText(item.readTextId)
            }
        }
    }

    /**
     * When the "id" extra is missing, initData loads nothing and load-more requests are dropped.
     */
    private val mTextAlbumId: String? by lazy { intent?.getStringExtra("id") }

    override fun getLayoutId(): Int {
        return R.layout.fm_text_detail_fragment
    }

    override fun initView() {
        mBinding.run {
            // Padding the toolbar by the status bar height keeps its content below the status bar.
            toolbar.topPadding = StatusBarUtil.getStatusBarHeight()
            setSupportActionBar(toolbar)

            mTextItemAdapter.bindToRecyclerView(recyclerView)
            // The listener only asks for another page; the view model chooses which page, and the
            // result comes back through readTextPage.
            mTextItemAdapter.setOnLoadMoreListener({
                mTextAlbumId?.let { mViewModel.loadReadTextPage(it) }
            }, recyclerView)
            mTextItemAdapter.setEmptyView(R.layout.fm_inclued_album_empty)

            bindClickListeners()
        }
    }

    override fun initData() {
        super.initData()
        // Detail and first page are requested independently, since each result has its own
        // LiveData observer.
        mTextAlbumId?.let {
            mViewModel.loadAlbumDetail(it)
            mViewModel.refreshReadTextPage(it)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            albumDetail.observe(this@TextDetailActivity, Observer { album ->
                mBinding.run {
                    Glide.with(coverImage).load(album.detailImageUrl).into(coverImage)
                    tvTitleText.text = album.title
                    tvTitleTextCount.text = "共${album.textCount}本"
                }
            })

            readTextPage.observe(this@TextDetailActivity, Observer { page ->
                if (page.isFirstPage) {
                    mTextItemAdapter.setNewData(page.list)
                } else {
                    mTextItemAdapter.addData(page.list)
                }
                when {
                    page.hasNextPage -> mTextItemAdapter.loadMoreComplete()
                    page.isLastPage -> mTextItemAdapter.loadMoreEnd()
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun withSkinSupport(): Boolean  = false

    private fun bindClickListeners() {
        mBinding.run {
            backIcon.setOnClickListener { finish() }
            shareIcon.setOnClickListener { share() }
        }
    }

    private fun share() {
        // If the detail has not loaded yet, the value is null, the banned check does not stop
        // sharing, and title and image fall back to empty strings.
        if (mViewModel.albumDetail.value?.bannedFlag == 1) {
            showToast("该页面不能分享")
            return
        }

        FmShareActivity.startActivity(
                this,
                mViewModel.albumDetail.value?.title ?: "",
                mTextAlbumId.toString(),
                mViewModel.albumDetail.value?.detailImageUrl ?: "",
                4)
        // Called right after starting the share screen so that screen slides in from the bottom.
        overridePendingTransition(R.anim.fm_slide_in_bottom, R.anim.fm_slide_out_bottom)
    }

    companion object
}
