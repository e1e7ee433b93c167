package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

interface IVCodeLogoffView:IBaseView {
    fun showLogoffSuccess()
    /**
     * Receives the phone and the code that the server accepted.
     */
    fun onCodeVerified(phone: String, code: String)
    fun onVerifyFailed()
}
