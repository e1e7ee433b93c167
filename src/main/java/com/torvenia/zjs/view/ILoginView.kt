package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

/**
 * The login, username and captcha errors take nullable messages; onRegisterSuccess takes the new
 * account's token.
 */
interface ILoginView:IBaseView {

    fun showLoginResult(mobile:String,type:Int,flag:Boolean)

    fun onUserNotRegistered(mobile:String,type:Int)

    fun onCodeVerified(phone:String,code:String)

    fun onBindMobileRequired()

    fun onLoginFinished()

    fun onLoginFailed()

    fun showLoginError(msg:String?)

    fun showUsernameError(msg:String?)

    fun showLoginSucceeded()

    fun showCaptchaError(msg: String?)

    fun onRegisterSuccess(token:String)



}
