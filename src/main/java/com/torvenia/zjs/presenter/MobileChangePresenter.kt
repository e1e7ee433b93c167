/*
 * Requests a verification SMS and then changes the account's bound mobile number through
 * Api.services, passing results to the IMobileChangeView held by BasePresenter. Each request is
 * signed with an MD5 of its parameters, ConstanceValue.signKey and a millisecond timestamp, and
 * that same timestamp is sent with it. Every response branches on its code: typeOne takes the
 * success path, typeTwo shows the message, errorCodeLogin clears the session and opens the login
 * route, and other codes show the message. The two change methods report back through
 * showNewMobile or onChangeFailed, and updateBindingMobile also saves a returned token.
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
import com.torvenia.zjs.jpush.updateJPushAlias
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.SendSMS
import com.torvenia.zjs.model.Token
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IMobileChangeView
import io.reactivex.observers.DisposableObserver

class MobileChangePresenter(view: IMobileChangeView) :BasePresenter<IMobileChangeView>(view){
   
    /**
     * No branch of this observer calls the view, so results surface only as toasts, shown errors
     * or the login redirect.
     */
    fun getSMS(cipherText:String){
          val time = System.currentTimeMillis()
           // The hash covers cipherText, signKey and time in that order, and time is sent as the
           // same decimal string; for time 123456789 the hash input is cipherText + signKey +
           // "123456789".
           var sign = WebHelper.md5(cipherText+ConstanceValue.signKey+time)
           addDisposable(Api.services.getSMS(cipherText,ConstanceValue.signKey, (time).toString(),sign).subscribeIoObserveMain().subscribeWith(object :DisposableObserver<ResultResponse<SendSMS>>(){
               override fun onComplete() {

               }

               override fun onNext(t: ResultResponse<SendSMS>) {
                   when (t.code) {
                       ConstanceValue.typeOne -> {
                           val data=t.data
                       }
                       ConstanceValue.typeTwo -> {
                           showToast(t.msg)
                       }

                       // A login error resets the stored session and user info, posts false on
                       // user_login_state_changed, and only then routes to /login/Login.
                       ConstanceValue.errorCodeLogin -> {
                           ZJSApplication.getInstance().clearSession()
                           ZJSApplication.getInstance().setUserInfo(UserInfo())
                           LiveEventBus.get("user_login_state_changed", Boolean::class.java).post(false)
                           ARouter.getInstance().build("/login/Login").navigation()
                       }
                       ConstanceValue.errorCodeToken -> {
                       }
                       else -> {
                           t.msg?.let {
                               showToast(it)
                           }
                       }
                   }
               }

               override fun onError(e: Throwable) {
                   Log.e("NewsObserver",e.message.toString())
                   // Posting to the main looper makes showError run on the main thread, whichever
                   // thread delivers onError.
                   Handler(Looper.getMainLooper()).post {
                       e.showError()
                   }

               }

           }))
    }


    fun changeBindingMobile(rsa:String,mobile:String){
        val time = System.currentTimeMillis().toString()
        // Unlike getSMS, the device id goes into both the hash input and the request, between rsa
        // and signKey; time is already a string here, so the hashed and the sent values match.
        var sign = WebHelper.md5(rsa +UserUtils.getDeviceId() +ConstanceValue.signKey+time)
        val observer = object :DisposableObserver<ResultResponse<Any>>(){
            override fun onComplete() {

            }

            override fun onNext(t: ResultResponse<Any>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        t.data
                        // The locally held user info takes the new mobile before updateJPushAlias
                        // and showNewMobile run, and the number is the caller's argument rather
                        // than anything read from the response.
                        ZJSApplication.getInstance().getUserInfo().mobile = mobile
                        updateJPushAlias()
                        view?.showNewMobile(mobile)
                    }
                    ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                    }
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        LiveEventBus.get("user_login_state_changed", Boolean::class.java).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        // Every outcome except typeOne and typeTwo ends in onChangeFailed,
                        // including errors.
                        view?.onChangeFailed()
                    }
                    ConstanceValue.errorCodeToken -> {
                        view?.onChangeFailed()
                    }
                    else -> {
                        t.msg?.let {
                            showToast(it)
                        }
                        view?.onChangeFailed()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver",e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
                // onChangeFailed is called at once while showError waits for the posted runnable,
                // so the view can see the failure before the error message appears.
                view?.onChangeFailed()
            }

        }
        Api.services.changeBindingMobile(
                rsa,
                UserUtils.getDeviceId(),
                ConstanceValue.signKey,
                time,
                sign
        ).subscribeIoObserveMain().subscribe(observer)
        // The observer is subscribed first and then passed to addDisposable, so the presenter
        // holds it with its other subscriptions.
        addDisposable(observer)
    }

    fun updateBindingMobile(type:Int,mobile:String,tobe:String?){
        // A null openid becomes an empty string, so the hash and the request carry the same value;
        // openid and login_type are read from the current user info when the method is called.
        val openid=ZJSApplication.getInstance().getUserInfo().openid?:""
        val loginType=ZJSApplication.getInstance().getUserInfo().login_type
        val time = System.currentTimeMillis().toString()
        // Hash input order is loginType, openid, type, mobile, tobe (empty when null), the literal
        // 4, device id, signKey and time; for loginType 1, an empty openid, type 2, mobile m and a
        // null tobe it starts "12m4" before the device id.
        var sign = WebHelper.md5((loginType).toString()+openid+type+mobile+(tobe?:"")+4+UserUtils.getDeviceId()+ConstanceValue.signKey+time)
        val observer = object :DisposableObserver<ResultResponse<Token>>(){
            override fun onComplete() {

            }

            override fun onNext(t: ResultResponse<Token>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        // The token is saved before the events are posted, so refresh and login
                        // listeners see the new token. If data is null, onChangeFailed runs
                        // instead.
                        t.data?.let {
                            UserUtils.saveToken(it.token)
                            LiveEventBus.get("home_channel_refresh",Boolean::class.java).post(true)
                            LiveEventBus.get("user_login_state_changed", Boolean::class.java).post(true)
                            ZJSApplication.getInstance().getUserInfo().mobile = mobile
                            updateJPushAlias()
                            view?.showNewMobile(mobile)
                        }?:view?.onChangeFailed()
                    }

                    ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                    }

                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        LiveEventBus.get("user_login_state_changed", Boolean::class.java).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        view?.onChangeFailed()
                    }

                    ConstanceValue.errorCodeToken -> {
                        view?.onChangeFailed()
                    }
                    else -> {
                        t.msg?.let {
                            showToast(it)
                        }
                        view?.onChangeFailed()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver",e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
                view?.onChangeFailed()
            }
        }
        // The arguments follow the hash order, except that tobe is sent as given, null included,
        // where the hash used an empty string.
        Api.services.updateBindingMobile(
                loginType,
                openid,
                type,
                mobile,
                tobe,
                4,
                UserUtils.getDeviceId(),
                ConstanceValue.signKey,
                time,
                sign
        ).subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }

}
