/*
 * Pages event lists from the repository into LiveData: refresh rewinds to page 1 and raises
 * loading, and loadEvents fetches the current page, publishes it, then advances or rewinds the
 * page counter.
 */
package org.fenlaro.mobile.lib.fm.viewmodels

import androidx.lifecycle.MutableLiveData

import com.torvenia.common.base.BaseViewModel

import org.fenlaro.mobile.lib.fm.model.FmHomeRepository
import org.fenlaro.mobile.lib.fm.model.bean.EventInfo

class EventListViewModel : BaseViewModel<FmHomeRepository>() {

    private var page: Int = 1
    val events = MutableLiveData<List<EventInfo>>()
    val loadState = MutableLiveData<Int>()
    val loading = MutableLiveData<Boolean>()

    fun refresh() {
        page = 1
        loading.value = true
        loadEvents()
    }

    fun loadEvents() {
        launch(block = {
            val result = mRepository.getEventLists(page)
            if (page == 1) {
                // On page 1, observers first receive null, and every call replaces events with
                // only that page's list rather than appending to it.
                events.value = null
                loading.value = false
            }
            events.value = result.list
            if (result.hasNextPage) {
                page++
                loadState.value = 1
            } else {
                // Rewinding here means a further loadEvents call starts again from page 1, which
                // clears the list.
                page = 1
                loadState.value = 4
            }
        }, onFailure = {
            if (page == 1) {
                loading.value = false
            }
        }, onCancel = {
            if (page == 1) {
                loading.value = false
            }
        })
    }
}
