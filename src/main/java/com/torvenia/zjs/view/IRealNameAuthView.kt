package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

interface IRealNameAuthView : IBaseView {
    /**
     * Opens the library page at url, which is non-null: a reply without one goes to getUrlFailed.
     */
    fun showLibraryUrl(url: String)
    fun showDataError()

    /** The verification page address could not be loaded. */
    fun getUrlFailed()
}
