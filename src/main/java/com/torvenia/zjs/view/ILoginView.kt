package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

/**
 * Error callbacks differ in payload: phone, username and captcha take nullable messages, account a
 * non-null one, password none.
 */
interface ILoginView:IBaseView {

    fun showLoginResult(msg:String,result:Int,flag:Boolean)

    fun showWarning(msg:String,type:Int)

    fun saveLoginInfo(login:String,password:String)

    fun onLoginStart()

    fun onLogout()

    fun onLoginFailed()

    fun showPhoneError(msg:String?)

    fun showUsernameError(msg:String?)

    fun showPasswordError()

    fun showCaptchaError(msg: String?)

    fun showAccountError(msg:String)



}
