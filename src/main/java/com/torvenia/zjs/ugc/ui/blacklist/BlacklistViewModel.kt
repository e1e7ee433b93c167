/*
 * Holds the blacklist and removal state for BlacklistActivity. loadBlacklist fills
 * blacklistsLiveData. removeBlacklist sends the selected entry's id and keeps removingLiveData
 * true during the call; on success it sets removedLiveData and reloads the list.
 */
package com.torvenia.zjs.ugc.ui.blacklist

import androidx.lifecycle.MutableLiveData
import com.torvenia.common.base.BaseViewModel
import com.torvenia.zjs.model.MyBlacklist
import com.torvenia.zjs.utils.showToast

class BlacklistViewModel : BaseViewModel<BlacklistRepository>() {
    val blacklistsLiveData = MutableLiveData<List<MyBlacklist>>()
    val removingLiveData = MutableLiveData<Boolean>()
    val removedLiveData = MutableLiveData<Boolean>()
    var selectedBlacklist: MyBlacklist? = null

    fun removeBlacklist() {
        // selectedBlacklist is set by the activity's row click; without a selection nothing is
        // sent and no progress is shown.
        if (selectedBlacklist == null) return
        removingLiveData.value = true
        launch(
            {
                mRepository.updateUserScreening(selectedBlacklist!!.id)
                removingLiveData.value = false
                removedLiveData.value = true
                // After a removal the list is fetched again from the server rather than edited
                // locally.
                loadBlacklist()
            },
            {
                // On failure the message is shown as a toast and the progress flag is cleared.
                it.message.toString().showToast()
                removingLiveData.value = false
            },
            {
                removingLiveData.value = false
            }
        )
    }

    fun loadBlacklist() {
        launch({
            blacklistsLiveData.value = mRepository.getUserScreeningList()
        })
    }
}
