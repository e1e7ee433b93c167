package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.NewsMap

interface INewsTypeView : IBaseView {
    fun showNewsTypes()
    /**
     * newsMap is non-null, so callers must resolve a missing map first.
     */
    fun showNewsMap(newsMap: NewsMap)
    fun selectTypeTab(position: Int, currentCid: Int)

    /** The list could not be loaded. */
    fun obtainDataFailed()
}
