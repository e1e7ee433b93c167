/*
 * Contract for a news list page: shows a loaded NewsMap or a load error, and collect results tied
 * to a list position.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.NewsMap

interface INewsTypeView : IBaseView {
    fun showLoadError()
    fun showNewsMap(newsMap: NewsMap)
    fun showCollectResult(type: Int, position: Int)

    /** The list could not be loaded. */
    fun obtainDataFailed()
}
