package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

/**
 * onCodeVerified receives the phone number together with the accepted code.
 */
interface ILoginVCodeView :IBaseView{


    fun onLoginFailed()

    fun onLoginFinished()

    fun showVCodeError(msg:String?)

    fun onCodeVerified(phone:String,code:String)
}
