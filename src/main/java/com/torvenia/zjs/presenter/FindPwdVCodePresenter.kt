/*
 * Drives the password-recovery step where an SMS code is requested and then checked: getSMS asks
 * the server to send a code for an encrypted payload, and verifyCode submits the phone, code and
 * type. Each request is signed with an MD5 over its parameters, the app id and a millisecond
 * timestamp, then subscribed through subscribeIoObserveMain and registered with addDisposable.
 * Both observers switch on the result code, and on a login error either call logs the user out,
 * resets userInfo, posts false on the login-state bus and opens the login route.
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
import com.torvenia.zjs.view.IFindPwdVCodeView
import io.reactivex.observers.DisposableObserver

/**
 * Presenter for the code-verification step; its results go to the view through onCodeVerified and
 * onVerifyFailed.
 */
class FindPwdVCodePresenter(view: IFindPwdVCodeView) : BasePresenter<IFindPwdVCodeView>(view) {

    fun verifyCode(phone: String, code: String, type: Int) {
        // One timestamp is used both as the time parameter and inside the signature, so both must
        // come from this single value.
        val time: String = System.currentTimeMillis().toString()
        // Pieces are joined in argument order with no separator; for example phone "555", code
        // "1234" and type 2 give "55512342", followed by APP_ID and the time digits. Changing the
        // order changes the digest.
        val sign = WebHelper.md5(phone + code + type + ConstanceValue.APP_ID + time)

        Api.services.verifyCode(phone, code, type, ConstanceValue.APP_ID, time, sign)
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<Any>>() {
                override fun onComplete() {
                }

                override fun onNext(t: ResultResponse<Any>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            val data: Any? = t.data
                            // phone and code are this call's own arguments captured by the
                            // observer, not values read from the response.
                            view?.onCodeVerified(phone, code)
                        }
                        ConstanceValue.typeTwo -> {
                            showToast(t.msg)
                        }
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.logout()
                            ZJSApplication.instance.userInfo = UserInfo()
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            // onVerifyFailed runs on every path except typeOne and typeTwo,
                            // including onError.
                            view?.onVerifyFailed()
                        }
                        // A token error only triggers onVerifyFailed, with no toast and no logout.
                        ConstanceValue.errorCodeToken -> {
                            view?.onVerifyFailed()
                        }
                        else -> {
                            t.msg?.let { showToast(it) }
                            view?.onVerifyFailed()
                        }
                    }
                }

                // showError is queued on the main looper, while onVerifyFailed below is called at
                // once on the current thread.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        showError(e)
                    }
                    view?.onVerifyFailed()
                }
            })
            .apply { addDisposable(this) }
    }

    fun getSMS(cipherText: String) {
        val time: String = System.currentTimeMillis().toString()
        // Signed like verifyCode, but only over cipherText, APP_ID and time.
        val sign = WebHelper.md5(cipherText + ConstanceValue.APP_ID + time)

        Api.services.getSMS(cipherText, ConstanceValue.APP_ID, time, sign)
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<SendSMS>>() {
                override fun onComplete() {
                }

                override fun onNext(t: ResultResponse<SendSMS>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            val data: SendSMS? = t.data
                            // Success is only logged, with send_time under the
                            // FindPwdBeginPresenter tag; no outcome of this request reaches the
                            // view.
                            Log.e(FindPwdBeginPresenter::class.java.toString(), data?.send_time.toString())
                        }
                        ConstanceValue.typeTwo -> {
                            showToast(t.msg)
                        }
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.logout()
                            ZJSApplication.instance.userInfo = UserInfo()
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        // Token errors are ignored entirely here.
                        ConstanceValue.errorCodeToken -> {}
                        else -> t.msg?.let { showToast(it) }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        showError(e)
                    }
                }
            })
            .apply { addDisposable(this) }
    }
}
