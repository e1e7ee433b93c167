package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

interface IVCodeLogoffView:IBaseView {
    fun showLogoffSuccess()
    /**
     * resultCode is a String, not an Int; compare it as text.
     */
    fun showLogoffResult(resultCode: String, msg: String)
    fun startLogoffCountdown()
}
