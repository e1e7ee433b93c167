package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

/**
 * onCodeVerified receives both the phone number and the code as Strings.
 */
interface IFindPwdVCodeView :IBaseView{

    fun onCodeVerified(phone:String,vcode:String)

    fun onVerifyFailed()
}
