/*
 * Fetches the home items from the repository and publishes them to homeItems, leaving out items
 * whose styleCode equals one fixed constant, with loading true while the request runs.
 */
package org.fenlaro.mobile.lib.fm.viewmodels

import androidx.lifecycle.MutableLiveData
import com.torvenia.common.base.BaseViewModel
import org.fenlaro.mobile.lib.fm.model.FmHomeRepository
import org.fenlaro.mobile.lib.fm.model.bean.FmHomeItem

class HomeViewModel : BaseViewModel<FmHomeRepository>() {
    val homeItems = MutableLiveData<List<FmHomeItem>>()
    val loading = MutableLiveData<Boolean>()
    fun refresh() {
        // Set before the launch, and block, onFailure and onCancel each set it back to false.
        loading.value = true
        launch(
            block = {
                val list = mRepository.getHome()
                val filtered = list.filter { it.styleCode != "YSPB00001" }
                homeItems.value = filtered
                loading.value = false
            },
            onFailure = {
                loading.value = false
            },
            onCancel = {
                loading.value = false
            }
        )
    }
}
