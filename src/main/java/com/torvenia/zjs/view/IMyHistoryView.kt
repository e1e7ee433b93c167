/*
 * Browsing history view, reusing CollectionList for its entries, with empty, cleared and
 * nullable-error callbacks.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.CollectionList

interface IMyHistoryView :IBaseView{

    fun showHistoryEmpty()

    fun showHistory(history:CollectionList)

    fun onClearSuccess()

    fun showHistoryError(error:String?)
}
