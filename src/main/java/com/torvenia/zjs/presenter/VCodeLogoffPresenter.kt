/*
 * Drives account closing: getSMS asks the server to send a code, verifyCode checks the code the
 * user entered, and logoffAccount closes the account. The presenter does not chain these calls;
 * each is started on its own and reports through IVCodeLogoffView callbacks, with verifyCode
 * passing phone and code on to onCodeVerified. verifyCode and getSMS sign their fields with
 * WebHelper.md5 together with APP_ID and a timestamp, while closeAccount takes no arguments. In
 * every method a login-error code clears the ZJSApplication login state, announces it on the event
 * bus and opens the login route, and each observer is handed to addDisposable.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.SendSMS
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IVCodeLogoffView
import io.reactivex.observers.DisposableObserver

/**
 * description : 获取验证码注销账号
 */
class VCodeLogoffPresenter(view: IVCodeLogoffView) : BasePresenter<IVCodeLogoffView>(view){

    fun logoffAccount(){
        Api.services.closeAccount()
                .subscribeIoObserveMain()
                .subscribeWith(object : DisposableObserver<ResultResponse<Any>>(){
                    // A failed close request only shows the error, and the view gets no
                    // IVCodeLogoffView callback on this path.
                    override fun onError(e: Throwable) {
                        Log.e("NewsObserver", e.message.toString())
                        // showError is posted to the main looper as a separate message rather than
                        // run inside onError itself.
                        Handler(Looper.getMainLooper()).post {
                            showError(e)
                        }
                    }

                    override fun onNext(t: ResultResponse<Any>) {
                        // Only typeOne reports to the view, through showLogoffSuccess.
                        // errorCodeToken is ignored, and typeTwo and all other codes only toast
                        // the message.
                        when (t.code) {
                            ConstanceValue.typeOne -> {
                                val data = t.data
                                view.showLogoffSuccess()
                            }
                            ConstanceValue.typeTwo -> t.msg.showToast()
                            ConstanceValue.errorCodeLogin -> {
                                // Login state is cleared and userInfo reset before the bus event
                                // and the navigation, so listeners and the login screen start from
                                // a logged-out state.
                                ZJSApplication.getInstance().clearLoginState()
                                ZJSApplication.getInstance().userInfo = UserInfo()
                                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType)
                                        .post(false)
                                ARouter.getInstance().build("/login/Login")
                                        .navigation()
                            }
                            ConstanceValue.errorCodeToken -> {
                            }
                            else -> {
                                // The safe call skips the toast when msg is null.
                                t.msg?.showToast()
                            }
                        }
                    }

                    // All handling is in onNext and onError, so completion does nothing.
                    override fun onComplete() {
                    }
                })
                .let { addDisposable(it) }

    }

    // 注销验证码验证
    fun verifyCode(phone: String,code:String,type:Int){
        val timestamp = System.currentTimeMillis().toString()
        // type is an Int appended in decimal, so phone "p", code "1234" and type 1 give the input
        // "p12341", followed by APP_ID and the timestamp. The timestamp string is also sent as a
        // field, so both uses come from this one value.
        val sign = WebHelper.md5(phone + code + type + ConstanceValue.APP_ID + timestamp)
        Api.services.verifyCode(phone,code,type,ConstanceValue.APP_ID,timestamp,sign)
                .subscribeIoObserveMain()
                .subscribeWith(object : DisposableObserver<ResultResponse<Any>>(){
                    override fun onError(e: Throwable) {
                        Log.e("NewsObserver", e.message.toString())
                        Handler(Looper.getMainLooper()).post {
                            showError(e)
                        }
                        // Every failure path in this request calls onVerifyFailed, except
                        // typeTwo. Only success calls onCodeVerified.
                        viewOrNull?.onVerifyFailed()
                    }

                    override fun onNext(t: ResultResponse<Any>) {
                        when (t.code) {
                            ConstanceValue.typeOne -> {
                                val data = t.data
                                // The phone and code that passed are handed back exactly as they
                                // were given to this call.
                                viewOrNull?.onCodeVerified(phone,code)
                            }
                            ConstanceValue.typeTwo -> t.msg.showToast()
                            ConstanceValue.errorCodeLogin -> {
                                ZJSApplication.getInstance().clearLoginState()
                                ZJSApplication.getInstance().userInfo = UserInfo()
                                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType)
                                        .post(false)
                                ARouter.getInstance().build("/login/Login")
                                        .navigation()
                                viewOrNull?.onVerifyFailed()
                            }
                            ConstanceValue.errorCodeToken -> {
                                viewOrNull?.onVerifyFailed()
                            }
                            else -> {
                                t.msg?.showToast()
                                viewOrNull?.onVerifyFailed()
                            }
                        }
                    }

                    override fun onComplete() {
                    }
                })
                .let { addDisposable(it) }
    }

    fun getSMS(cipherText: String){
        val timestamp = System.currentTimeMillis().toString()
        // Only cipherText, APP_ID and timestamp are signed, in that order, and cipherText is sent
        // unchanged as the caller built it.
        val sign = WebHelper.md5(cipherText + ConstanceValue.APP_ID + timestamp)
        Api.services.getSMS(cipherText,ConstanceValue.APP_ID,timestamp,sign)
                .subscribeIoObserveMain()
                .subscribeWith(object : DisposableObserver<ResultResponse<SendSMS>>(){
                    override fun onError(e: Throwable) {
                        Log.e("NewsObserver", e.message.toString())
                        Handler(Looper.getMainLooper()).post {
                            showError(e)
                        }
                    }

                    override fun onNext(t: ResultResponse<SendSMS>) {
                        when (t.code) {
                            // On success the send time from SendSMS is only logged. No path of
                            // this request calls the view, so the screen learns the outcome only
                            // through toasts and showError.
                            ConstanceValue.typeOne -> {
                                val sendSMS = t.data
                                Log.e(FindPwdBeginPresenter::class.java.toString(), "${sendSMS?.send_time}")
                            }
                            ConstanceValue.typeTwo -> t.msg.showToast()
                            ConstanceValue.errorCodeLogin -> {
                                ZJSApplication.getInstance().clearLoginState()
                                ZJSApplication.getInstance().userInfo = UserInfo()
                                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType)
                                        .post(false)
                                ARouter.getInstance().build("/login/Login")
                                        .navigation()
                            }
                            // A token-error code is dropped here with no toast and no callback.
                            ConstanceValue.errorCodeToken -> {
                            }
                            else -> {
                                t.msg?.showToast()
                            }
                        }
                    }

                    override fun onComplete() {
                    }
                })
                .let { addDisposable(it) }
    }
}
