/*
 * Loads album pages for the chosen categories: refresh rewinds pageNum to 1, and each
 * loadAlbumPage call publishes one page to albumPage, keeping loading true while the request runs.
 */
package org.fenlaro.mobile.lib.fm.viewmodels

import androidx.lifecycle.MutableLiveData

import com.torvenia.common.base.BaseViewModel
import com.torvenia.common.network.PageT
import com.torvenia.common.utils.ConstanceValue

import org.fenlaro.mobile.lib.fm.model.HomeAlbumListRepository
import org.fenlaro.mobile.lib.fm.model.bean.AlbumList

class HomeAlbumListViewModel : BaseViewModel<HomeAlbumListRepository>() {

    val albumPage = MutableLiveData<PageT<AlbumList>>()
    val loading = MutableLiveData<Boolean>()

    var pageNum = 1
    val pageSize = ConstanceValue.PAGE_SIZE

    val categories = ArrayList<String>()

    fun refresh() {
        pageNum = 1
        loadAlbumPage()
    }

    fun loadAlbumPage() {
        loading.value = true
        launch({
            albumPage.value = mRepository.getAlbumPage(pageNum, pageSize, categories)
            // Advanced only after a successful fetch, so a failed load retries the same page; for
            // example, refresh fetches page 1 and leaves pageNum at 2.
            pageNum++
            loading.value = false
        }, {
            loading.value = false
        }, {
            loading.value = false
        })
    }

}
