/*
 * Loads the e-paper list through the repository inside launch and publishes it in ePaperList for
 * observers.
 */
package com.torvenia.zjs.viewmodel

import androidx.lifecycle.MutableLiveData

import com.torvenia.common.base.BaseViewModel
import com.torvenia.zjs.model.EPaperData
import com.torvenia.zjs.viewmodel.repository.EpaperRepository

class EPaperViewModel : BaseViewModel<EpaperRepository>() {
    val ePaperList = MutableLiveData<List<EPaperData>>()

    fun loadEPaperList() {
        launch({
            val list = mRepository.fetchEPaperList()
            // The repository result may be null and is posted as is; launch gets no failure block
            // here.
            ePaperList.value = list
        })
    }
}
