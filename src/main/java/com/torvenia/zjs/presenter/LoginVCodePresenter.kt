/*
 * Drives the SMS-code login screen through four server calls: sending an SMS code, verifying a
 * code, logging in by code, and fetching the user's info once a token arrives. Each request signs
 * its parameters with an md5 over their concatenation plus ConstanceValue.APP_ID and a millisecond
 * timestamp, then registers its DisposableObserver through addDisposable. Every onNext dispatches
 * on the response code the same way: typeOne is success, typeTwo toasts, errorCodeLogin wipes the
 * session and routes to "/login/Login", errorCodeToken shows nothing, and any other code toasts
 * its msg when present. A successful loginByCode flows into onLoginSuccess, which stores the token
 * and then requests the user info that ends in the view's onLoginFinished.
 */
package com.torvenia.zjs.presenter

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.jpush.updateJPushAlias
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.SendSMS
import com.torvenia.zjs.model.Token
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.LiveKit
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.ILoginVCodeView
import io.reactivex.observers.DisposableObserver

class LoginVCodePresenter(view: ILoginVCodeView) : BasePresenter<ILoginVCodeView>(view) {

    /**
     * Entry point after a token is obtained, called from loginByCode on success. The token must be
     * saved first, because the follow-up request reads it back from ZJSApplication instead of
     * taking it as a parameter. The home-channel refresh is posted before the user-info request is
     * even sent.
     */
    fun onLoginSuccess(token: String) {
        UserUtils.saveToken(token)
        //刷新首页频道
        LiveEventBus.get("home_channel_refresh", Boolean::class.javaObjectType).post(true)

        getUserInfoAndReconnectRongCloud()
    }

    private fun getUserInfoAndReconnectRongCloud() {
        // The login's token, saved just before: getUserInfo is asked by it.
        val user = ZJSApplication.getInstance().getSessionToken()
        // With no token, no request is made and the view gets no onLoginFinished callback.
        if (TextUtils.isEmpty(user)) return
        // The timestamp is the current epoch milliseconds as a decimal string, and the same string
        // is both sent and signed. For a token "abc" and time "123", the sign is md5("abc" +
        // APP_ID + "123").
        val time = System.currentTimeMillis().toString()
        val sign = WebHelper.md5(user + ConstanceValue.APP_ID + time)
        Api.services.getUserInfo(user, ConstanceValue.APP_ID, time, sign)
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<UserInfo>>() {
                @SuppressLint("CheckResult")
                override fun onNext(t: ResultResponse<UserInfo>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> { // 登录成功
                            // This `user` shadows the token string of the same name and holds the
                            // returned UserInfo.
                            val user = t.data
                            if (user == null) {
                                // A success code with no data still ends the flow, but no user
                                // info is stored and LiveKit stays connected.
                                viewOrNull?.onLoginFinished()
                            } else {
                                //清除直播间权限
                                LiveKit.disconnect()
                                // LiveKit.disconnect runs before the new UserInfo is stored, and
                                // the JPush alias is updated after it.
                                ZJSApplication.getInstance().setUserInfo(user)
                                updateJPushAlias()
                                // On success, onLoginFinished runs only through
                                // UserUtils.invokeCallback, after the user info and the JPush
                                // alias are updated.
                                UserUtils.invokeCallback {
                                    viewOrNull?.onLoginFinished()
                                }
                            }
                        }
                        // This branch only toasts. Unlike the others, it does not call
                        // onLoginFinished.
                        ConstanceValue.typeTwo -> { // 系统错误
                            showToast(t.msg)
                        }
                        // The session is cleared, the user info is reset to an empty UserInfo,
                        // logged-out (false) is broadcast and the login route is opened before the
                        // view is told the flow is finished.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.getInstance().clearSession()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            viewOrNull?.onLoginFinished()
                        }
                        ConstanceValue.errorCodeToken -> {
                            viewOrNull?.onLoginFinished()
                        }
                        else -> {
                            // A null msg skips the toast, but onLoginFinished still runs.
                            t.msg?.let { showToast(it) }
                            viewOrNull?.onLoginFinished()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Every observer in these presenters logs under the same "NewsObserver" tag. A
                    // null message is logged as the text "null".
                    Log.e("NewsObserver", e.message.toString())
                    // showError is posted to the main looper, so it runs after this callback
                    // returns, after onLoginFinished below.
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                    viewOrNull?.onLoginFinished()
                }

                override fun onComplete() {
                }
            }).let { addDisposable(it) }
    }

    /**
     * Asks the server to send an SMS code, signing md5(cipherText + APP_ID + time). No branch
     * calls the view, so the screen gets no success or failure callback from this request.
     */
    fun getSMS(cipherText:String){
        val time = System.currentTimeMillis().toString()
        val sign = WebHelper.md5(cipherText + ConstanceValue.APP_ID +  time)
        Api.services.getSMS(cipherText , ConstanceValue.APP_ID , time , sign)
            .subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<SendSMS>>() {
                @SuppressLint("CheckResult")
                override fun onNext(t: ResultResponse<SendSMS>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> { // 发送成功
                            // This shadows the request timestamp. send_time is only printed to
                            // standard output, and it prints "null" when data is absent.
                            val time = t.data?.send_time
                            println(time)
                        }
                        ConstanceValue.typeTwo -> { // 系统错误
                            showToast(t.msg)
                        }
                        // The session reset here matches the one in the other observers, but it is
                        // not followed by a view callback.
                        ConstanceValue.errorCodeLogin -> {    // 登录中断
                            ZJSApplication.getInstance().clearSession()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        ConstanceValue.errorCodeToken -> {
                        }
                        else -> {
                            t.msg?.let { showToast(it) }
                        }
                    }

                }

                // Failures are only logged and shown through showError. The view is not notified.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                }

                override fun onComplete() {
                }
            }).let { addDisposable(it) }

    }

    /**
     * Checks an SMS code. The Int type is concatenated as decimal text into the sign, so phone
     * "138", code "1234" and type 2 sign md5("13812342" + APP_ID + time).
     */
    fun verifyCode(phone:String , code:String ,type:Int){
        val time = System.currentTimeMillis().toString()
        val sign = WebHelper.md5(phone + code + type + ConstanceValue.APP_ID + time)
        Api.services.verifyCode(phone , code , type, ConstanceValue.APP_ID , time , sign)
            .subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<Any>>() {
                @SuppressLint("CheckResult")
                override fun onNext(t: ResultResponse<Any>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {     //验证成功
                            t.data
                            // Success echoes the caller's own phone and code back to the view. It
                            // does not read anything from the response body.
                            viewOrNull?.onCodeVerified(phone , code)
                        }
                        ConstanceValue.typeTwo -> { // 系统错误
                            showToast(t.msg)
                        }
                        ConstanceValue.errorCodeLogin -> {    // 登录中断
                            ZJSApplication.getInstance().clearSession()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            viewOrNull?.onLoginFailed()
                        }
                        // Every outcome except success and typeTwo ends with onLoginFailed.
                        ConstanceValue.errorCodeToken ->  {
                            viewOrNull?.onLoginFailed()
                        }
                        else -> {
                                t.msg?.let { showToast(it) }
                                viewOrNull?.onLoginFailed()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                    // onLoginFailed runs synchronously here, before the posted showError.
                    viewOrNull?.onLoginFailed()
                }

                override fun onComplete() {
                }
            }).let { addDisposable(it) }
    }

    /** userRole is sent as verifyGeetest (0: the SMS code checks the login), authCode as the code, loginType as its SMS type. */
    fun loginByCode(phone:String , userRole:Int , authCode:String? , loginType:Int?){
        val time = System.currentTimeMillis().toString()
        // A null code or type adds "" to the sign, while the raw nulls go to the request.
        // For example, phone "123", role 1, both null gives md5("1231" + APP_ID + time).
        val sign = WebHelper.md5(
            phone + userRole + (authCode?:"") + (loginType?:"") + ConstanceValue.APP_ID + time)
        // authCode and loginType go to the request as given, nulls included. Only the sign
        // substitutes "" for them.
        Api.services.loginByCode(phone , userRole, authCode, loginType,
            ConstanceValue.APP_ID , time , sign) .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<Token>>() {
            @SuppressLint("CheckResult")
            override fun onNext(t: ResultResponse<Token>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {     //验证成功
                        val token = t.data
                        // A success code without a token is reported through showVCodeError(null)
                        // rather than onLoginFailed.
                        if (token == null) {
                            viewOrNull?.showVCodeError(null)
                        } else {
                            // From here the view hears back through onLoginFinished, via
                            // getUserInfoAndReconnectRongCloud, and not through a login-specific
                            // success callback.
                            onLoginSuccess(token.token)
                        }

                    }
                    ConstanceValue.typeTwo -> { // 系统错误
                        // typeTwo only toasts, so the view receives neither onLoginFailed nor any
                        // other callback for it.
                        showToast(t.msg)
                    }
                    ConstanceValue.errorCodeLogin -> {    // 登录中断
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        viewOrNull?.onLoginFailed()
                    }
                    ConstanceValue.errorCodeToken ->  {
                        viewOrNull?.onLoginFailed()
                    }
                    else -> {
                        t.msg?.let { showToast(it) }
                        viewOrNull?.onLoginFailed()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
                // As in verifyCode, the view is told of the failure before the posted error
                // message is shown.
                viewOrNull?.onLoginFailed()
            }

            override fun onComplete() {
            }
        }).let { addDisposable(it) }
    }
}
