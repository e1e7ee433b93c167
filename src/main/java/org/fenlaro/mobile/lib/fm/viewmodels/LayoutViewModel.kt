/*
 * Pages through audio layouts for the current query and layoutType, publishing each page to
 * pageData while loading is true.
 */
package org.fenlaro.mobile.lib.fm.viewmodels

import androidx.lifecycle.MutableLiveData
import com.torvenia.common.base.BaseViewModel
import com.torvenia.common.network.PageT
import com.torvenia.common.utils.ConstanceValue
import org.fenlaro.mobile.lib.fm.model.LayoutRepository
import org.fenlaro.mobile.lib.fm.model.bean.LayoutAudio

class LayoutViewModel : BaseViewModel<LayoutRepository>() {
    var layoutType: Int = 0
    val pageData = MutableLiveData<PageT<LayoutAudio>>()
    val loading = MutableLiveData<Boolean>()
    /**
     * The next page to request, starting at 1. It is incremented only after a page is published,
     * so a failed load asks for the same page again.
     */
    var pageNum = 1
        private set
    val pageSize = ConstanceValue.pageSize
    var query: String = ""

    fun loadPage() {
        loading.value = true
        launch(
            block = {
                val p = mRepository.getAudioLayoutPage(pageNum, pageSize, query, layoutType)
                pageData.value = p
                pageNum++
                loading.value = false
            },
            onFailure = { loading.value = false },
            onCancel = { loading.value = false }
        )
    }

    fun reload() {
        // Going back to 1 makes the next request fetch the first page, for example after query
        // changes.
        pageNum = 1
        loadPage()
    }
}
