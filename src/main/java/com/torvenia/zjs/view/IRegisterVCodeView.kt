package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.Token

interface IRegisterVCodeView : IBaseView {
    fun onRegisterFailed()
    /**
     * Receives the phone and the code that the server accepted.
     */
    fun onCodeVerified(phone: String, code: String)
    fun onTokenReceived(data: Token)
}
