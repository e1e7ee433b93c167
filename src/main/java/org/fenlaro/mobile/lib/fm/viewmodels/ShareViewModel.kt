/*
 * Passes an id and type to getMiniWxaCode and publishes the returned string in miniCode, which
 * this code sets only when that call succeeds.
 */
package org.fenlaro.mobile.lib.fm.viewmodels

import androidx.lifecycle.MutableLiveData
import com.torvenia.common.base.BaseViewModel
import org.fenlaro.mobile.lib.fm.model.ShareRepository

class ShareViewModel : BaseViewModel<ShareRepository>() {

    val miniCode = MutableLiveData<String>()

    fun loadMiniCode(id: String, type: Int)
        = launch(
        {
            val miniWxaCode = mRepository.getMiniWxaCode(id, type)
            miniCode.value = miniWxaCode
        }
    )
}
