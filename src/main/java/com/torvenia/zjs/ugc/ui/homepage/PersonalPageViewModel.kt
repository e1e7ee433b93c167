/*
 * Holds the profile page's state. getUserInfoByUserId runs the repository fetch inside launch and
 * writes the result, which may be null, to ugcUserLiveData for the activity to observe.
 */
package com.torvenia.zjs.ugc.ui.homepage

import androidx.lifecycle.MutableLiveData
import com.torvenia.common.base.BaseViewModel
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.ugc.model.bean.UgcUser

class PersonalPageViewModel:BaseViewModel<PersonalPageRepository>() {
    val ugcUserLiveData = MutableLiveData<UgcUser>()
    val userInfoLiveData = MutableLiveData<UserInfo>()
    val integerLiveData = MutableLiveData<Int>()
    fun getUserInfoByUserId(userId: String) {
        launch {
            ugcUserLiveData.value = mRepository.getUserInfoByUserId(userId)
        }
    }
}
