/*
 * Fetches a paged, keyword-filtered song list and a top banner from the repository and exposes
 * them as LiveData. pageNum advances after each page that has a next page, and returns to 1 after
 * the last page, on refresh and on a keyword change.
 */
package org.fenlaro.mobile.lib.fm.viewmodels

import androidx.lifecycle.MutableLiveData
import com.torvenia.common.base.BaseViewModel
import com.lzx.starrysky.provider.SongInfo
import org.fenlaro.mobile.lib.fm.model.FmHomeRepository
import org.fenlaro.mobile.lib.fm.model.bean.BannerItem

class ReadListViewModel : BaseViewModel<FmHomeRepository>() {

    private var pageNum = 1

    private var keyword: String = ""

    val loadState = MutableLiveData<Int>()
    val loading = MutableLiveData<Boolean>()
    val songList = MutableLiveData<List<SongInfo>>()

    val bannerList = MutableLiveData<List<BannerItem>>()

    fun loadReads()
            = launch(
            {
                //成功
                val result = mRepository.getReadLists(pageNum, keyword)
                // songList only carries the latest page, so setting null first marks a fresh list
                // for observers.
                if (pageNum == 1) {
                    songList.value = null
                    loading.value = false
                }
                songList.value = result.list
                if (result.hasNextPage) {
                    pageNum += 1
                    loadState.value = 1
                } else {
                    // Starting over after the last page means the next call fetches page 1 again.
                    pageNum = 1
                    loadState.value = 4
                }
            },
            {
                //失败
                if (pageNum == 1)
                    loading.value = false
            },
            {
                //错误
                if (pageNum == 1)
                    loading.value = false
            }
    )

    /**
     * 刷新
     */
    fun refresh() {
        pageNum = 1
        loading.value = true
        loadBanner()
        loadReads()
    }

    /**
     * 获取banner
     */
    fun loadBanner()
            = launch(
            {
                bannerList.value = mRepository.getReadTopBanner().topList
            }
    )

    /**
     * 设置关键字
     */
    fun setKeyword(keyword: String?) {
        // Null becomes empty; unlike refresh, loading is not set here.
        this.keyword = keyword ?: ""
        pageNum = 1
        loadReads()
    }
}
