/*
 * Sends three signed requests for phone registration: one verifies an SMS code, one asks for an
 * SMS, and one registers. Each method makes a timestamp, hashes the request fields with it into an
 * MD5 signature, calls Api.services and sorts the response with a when on its code. Results reach
 * the IRegisterVCodeView held by BasePresenter. A shared login-error branch clears the session,
 * resets userInfo, posts a logged-out state on Bus and routes to "/login/Login". Each subscription
 * is handed to addDisposable.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.SendSMS
import com.torvenia.zjs.model.Token
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IRegisterVCodeView

import io.reactivex.observers.DisposableObserver

/**
 * verifyCode and register report back to the view, through viewOrNull and view. getSMS never calls
 * the view: it only logs and shows toasts.
 */
class RegisterVCodePresenter(view: IRegisterVCodeView) : BasePresenter<IRegisterVCodeView>(view){
    fun verifyCode(phone: String, code: String, codeType: Int) {
        // The millisecond timestamp is both signed and sent, so the same string must go into the
        // MD5 input and into the request.
        val timestamp = java.lang.System.currentTimeMillis().toString()
        // The fields are joined with no separator, in the order phone, code, codeType, APP_ID,
        // timestamp. For example, phone "13800000000", code "1234" and codeType 1 give
        // "1380000000012341" followed by APP_ID and the timestamp. Changing the order or adding a
        // field changes the signature.
        val signMD5 = WebHelper.md5("$phone$code$codeType${ConstanceValue.APP_ID}$timestamp")
        Api.services.verifyCode(phone, code, codeType, ConstanceValue.APP_ID, timestamp, signMD5).subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<Any>>() {
                override fun onComplete() {
                }

                override fun onNext(t: ResultResponse<Any>) {
                    // Every branch except success and typeTwo ends in onRegisterFailed.
                    when (t.code) {
                        // On success the view gets back the phone and code that were passed in,
                        // not anything read from t.data.
                        ConstanceValue.typeOne -> {
                            t.data
                            viewOrNull?.onCodeVerified(phone, code)
                        }
                        // typeTwo only shows the message, and the view is told neither success nor
                        // failure.
                        ConstanceValue.typeTwo -> {
                            t.msg.showToast()
                        }
                        // For this code the session and user info are wiped, a logged-out state is
                        // posted on the bus, and the app routes to the login screen before
                        // onRegisterFailed.
                        ConstanceValue.errorCodeLogin ->{
                            ZJSApplication.instance.clearSession()
                            ZJSApplication.instance.userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            viewOrNull?.onRegisterFailed()
                        }
                        // A token error fails quietly, with no toast and no navigation.
                        ConstanceValue.errorCodeToken ->{
                            viewOrNull?.onRegisterFailed()
                        }
                        else  -> {
                            // Here msg is null-checked, which the typeTwo branch does not do.
                            t.msg?.showToast()
                            viewOrNull?.onRegisterFailed()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // The tag is the fixed "NewsObserver" in all three requests, and a null
                    // message is logged as "null".
                    Log.e("NewsObserver", e.message.toString())
                    // Posting to the main looper makes showError run on the main thread, whatever
                    // thread onError arrives on.
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                    // Any failure ends in onRegisterFailed.
                    viewOrNull?.onRegisterFailed()
                }
            })
            .apply {
                // subscribeWith returns the observer itself, so the object registered through
                // addDisposable is the same one that receives the events.
                addDisposable(this)
            }
    }

    fun getSMS(cipherText: String){
        val timestamp = java.lang.System.currentTimeMillis().toString()
        // Only cipherText, APP_ID and the timestamp are signed for the SMS request.
        val signMD5 = WebHelper.md5("$cipherText${ConstanceValue.APP_ID}$timestamp")
        Api.services.getSMS(cipherText,ConstanceValue.APP_ID, timestamp, signMD5).subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<SendSMS>>(){
                override fun onComplete() {
                }

                override fun onNext(t: ResultResponse<SendSMS>) {
                    when(t.code){
                        ConstanceValue.typeOne->{
                            // On success only the payload's send_time is logged, with
                            // FindPwdBeginPresenter's class name as the tag, and nothing else
                            // reads it.
                            Log.e(FindPwdBeginPresenter::class.java.toString(), t.data?.send_time.toString())
                        }
                        ConstanceValue.typeTwo -> {
                            t.msg.showToast()
                        }
                        // This is the same logout and redirect as in verifyCode, but with no view
                        // callback afterwards.
                        ConstanceValue.errorCodeLogin ->{
                            ZJSApplication.instance.clearSession()
                            ZJSApplication.instance.userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        ConstanceValue.errorCodeToken ->{
                        }
                        else  -> {
                            t.msg?.showToast()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                }

            })
            .apply {
                addDisposable(this)
            }
    }

    fun register(phone:String,codeType:Int, vCode: String?,userType:Int?){
        val timestamp = java.lang.System.currentTimeMillis().toString()
        // A null vCode or userType adds nothing to the signed string, yet the null itself is still
        // passed to register. For example, codeType 2 with both null signs phone + "2" + APP_ID +
        // timestamp.
        val signMD5 = WebHelper.md5("$phone$codeType${vCode?:""}${userType?:""}${ConstanceValue.APP_ID}$timestamp")

        Api.services.register(phone, codeType,vCode,userType,ConstanceValue.APP_ID, timestamp, signMD5).subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<Token>>() {
                override fun onComplete() {
                }

                override fun onNext(t: ResultResponse<Token>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            // A success code without a token payload falls through to
                            // onRegisterFailed instead of onTokenReceived.
                            t.data?.let {
                                // This calls view directly, not viewOrNull as verifyCode does.
                                view.onTokenReceived(it)
                            }?:view.onRegisterFailed()
                        }
                        ConstanceValue.typeTwo -> {
                            t.msg.showToast()
                        }
                        ConstanceValue.errorCodeLogin ->{
                            ZJSApplication.instance.clearSession()
                            ZJSApplication.instance.userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            view.onRegisterFailed()
                        }
                        ConstanceValue.errorCodeToken -> {
                            view.onRegisterFailed()
                        }
                        else -> {
                            t.msg?.showToast()
                            view.onRegisterFailed()
                        }
                    }
                }

                // Here an error only logs and shows the error, and onRegisterFailed is not called,
                // unlike in verifyCode.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                }
            })
            .apply {
                addDisposable(this)
            }
    }
}
