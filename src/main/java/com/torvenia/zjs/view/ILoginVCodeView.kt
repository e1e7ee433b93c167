package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

/**
 * onLoginSuccess receives a target String together with the phone number.
 */
interface ILoginVCodeView :IBaseView{


    fun showCountdown()

    fun onResendCode()

    fun showVCodeError(msg:String?)

    fun onLoginSuccess(target:String,phone:String)
}
