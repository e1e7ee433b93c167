package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

interface IRealNameAuthView : IBaseView {
    /**
     * msg is non-null, so callers must resolve any missing error text first.
     */
    fun showAuthError(msg: String)
    fun showDataError()

    /** The verification page address could not be loaded. */
    fun getUrlFailed()
}
