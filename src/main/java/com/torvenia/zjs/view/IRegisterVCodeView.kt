package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.Token

interface IRegisterVCodeView : IBaseView {
    fun startCountdown()
    /**
     * resultCode is a String, not an Int; compare it as text.
     */
    fun showVCodeResult(resultCode: String, msg: String)
    fun onTokenReceived(data: Token)
}
