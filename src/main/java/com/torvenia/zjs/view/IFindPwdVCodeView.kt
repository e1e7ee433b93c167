package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

/**
 * onVCodeSent receives both the phone number and the code as Strings.
 */
interface IFindPwdVCodeView :IBaseView{

    fun onVCodeSent(phone:String,vcode:String)

    fun onVerifySuccess()
}
