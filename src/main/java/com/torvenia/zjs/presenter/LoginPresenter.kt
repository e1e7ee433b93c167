/*
 * Runs the login screen's server calls: requesting an SMS code, password, code and third-party
 * login, registration, user-existence checks, and loading the profile once a token arrives. Each
 * request takes the current time in milliseconds, MD5-signs its parameters plus
 * ConstanceValue.APP_ID and that timestamp, sends them through Api.services, and hands the
 * subscription to addDisposable. Replies are switched on their code, and the errorCodeLogin branch
 * clears the session and routes to "/login/Login". Password, code and bound third-party logins
 * meet in handleLoginToken, which stores the token and then loads the user profile. Outcomes reach
 * the ILoginView through callbacks such as onLoginFailed, onLoginFinished and
 * onBindMobileRequired.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.MD5Util
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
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
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.ILoginView
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.observers.DisposableObserver
import io.reactivex.rxkotlin.subscribeBy

/**
 * Presenter bound to an ILoginView; view is read with ?. in most observers, so callbacks are
 * skipped while it is null.
 */
class LoginPresenter(view: ILoginView) : BasePresenter<ILoginView>(view) {

    /**
     * Requests an SMS code for cipherText; the view gets no callback on any reply, only toasts or
     * a session reset.
     */
    fun getSMS(cipherText: String) {
        val currentTimeStamp = System.currentTimeMillis().toString()
        // The sign is the MD5 of cipherText + APP_ID + timestamp in that order, e.g. cipherText
        // "c" at 1700000000000 ms hashes "c" + APP_ID + "1700000000000"; the same timestamp string
        // is sent so the server can rebuild it.
        val sign = WebHelper.md5(cipherText + ConstanceValue.APP_ID + currentTimeStamp)
        val observable = Api.services.getSMS(cipherText, ConstanceValue.APP_ID, currentTimeStamp, sign)
        val subscribe = observable.subscribeIoObserveMain()
                .subscribeWith(object : DisposableObserver<ResultResponse<SendSMS>>() {
                    override fun onNext(resultResponse: ResultResponse<SendSMS>) {
                        when (resultResponse.code) {
                            // On typeOne the send_time from the reply data is printed, or null
                            // when data is absent.
                            ConstanceValue.typeOne -> resultResponse.data?.send_time.also { println(it) }
                            ConstanceValue.typeTwo -> showToast(resultResponse.msg)
                            // Resets the local session: the session is cleared, an empty UserInfo
                            // replaces the stored user, a sticky false is posted on
                            // "user_login_state_changed" so late subscribers still see it, and the
                            // app routes to "/login/Login". The other observers below repeat this
                            // block.
                            ConstanceValue.errorCodeLogin -> {
                                ZJSApplication.getInstance().clearSession()
                                ZJSApplication.getInstance().setUserInfo(UserInfo())
                                Bus.postSticky("user_login_state_changed", false)
                                ARouter.getInstance().build("/login/Login").navigation()
                            }
                            ConstanceValue.errorCodeToken -> {
                            }
                            else -> resultResponse.msg?.let { it1 -> showToast(it1) }

                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("NewsObserver", e.message.toString())
                        // showError is posted to the main looper's Handler rather than called in
                        // place, so it runs on the main thread whichever thread delivers the
                        // error.
                        val mainHandler = Handler(Looper.getMainLooper())
                        mainHandler.post { showError(e) }
                    }

                    override fun onComplete() {}
                })
        // Registering the subscription with the base presenter ties the request's lifetime to it.
        addDisposable(subscribe)
    }

    //登录--密码登录
    fun loginWithPwd(phone: String, pwd: String) {
        // The password is MD5-hashed before it leaves the device, and the sign below is built over
        // the hash, not the plain text.
        val password = MD5Util.md5(pwd)
        val currentTimeStamp = System.currentTimeMillis().toString()
        // Sign order is phone, hashed password, APP_ID, timestamp; any change in order changes the
        // hash.
        val sign = WebHelper.md5(phone + password + ConstanceValue.APP_ID + currentTimeStamp)
        val observable = Api.services.loginByPwd(phone, password, ConstanceValue.APP_ID, currentTimeStamp, sign)
        val subscribe = observable.subscribeIoObserveMain()
                .subscribeWith(object : DisposableObserver<ResultResponse<Token>>() {
                    override fun onNext(resultResponse: ResultResponse<Token>) {
                        when (resultResponse.code) {
                            // A typeOne reply without data reports showLoginError(null); with data
                            // the token is handed to handleLoginToken.
                            ConstanceValue.typeOne -> {
                                val tokenResult=resultResponse.data
                                if(tokenResult==null){
                                    view?.showLoginError(null)
                                }else{
                                    handleLoginToken(tokenResult.token)
                                }
                            }
                            // On typeTwo only a toast is shown, and onLoginFailed is not called.
                            ConstanceValue.typeTwo -> showToast(resultResponse.msg)
                            ConstanceValue.errorCodeLogin -> {
                                ZJSApplication.getInstance().clearSession()
                                ZJSApplication.getInstance().setUserInfo(UserInfo())
                                Bus.postSticky("user_login_state_changed", false)
                                ARouter.getInstance().build("/login/Login")
                                        .navigation()
                                view?.onLoginFailed()
                            }
                            // On errorCodeToken the view is only told the login failed, with no
                            // session reset.
                            ConstanceValue.errorCodeToken -> {
                                view?.onLoginFailed()
                            }
                            else -> {
                                resultResponse.msg?.let { it1 -> showToast(it1) }
                                view?.onLoginFailed()
                            }
                        }
                    }

                    // Network or parsing failures log the message, show the error on the main
                    // thread and report onLoginFailed.
                    override fun onError(e: Throwable) {
                        Log.e("NewsObserver", e.message.toString())
                        val mainHandler = Handler(Looper.getMainLooper())
                        mainHandler.post { showError(e) }
                        // Unlike showError, onLoginFailed is called directly on the thread that
                        // delivers the error.
                        view?.onLoginFailed()
                    }

                    override fun onComplete() {}
                })
        addDisposable(subscribe)
    }


    /**
     * Common end of every token-returning login: save the token, announce the login, start the
     * profile request, then tell the view.
     */
    private fun handleLoginToken(token:String){
        // The token is saved before the follow-up request is started.
        UserUtils.saveToken(token)
        // Sticky true on "user_login_state_changed" mirrors the sticky false posted by the
        // session-reset branches.
        Bus.postSticky("user_login_state_changed", true)
        getUserInfoAndReconnectRongCloud()
        // showLoginSucceeded is called once the profile request has been subscribed;
        // onLoginFinished comes later from that request's observer.
        view?.showLoginSucceeded()
    }

    /**
     * Loads the profile for the application's current token and, on success, stores it,
     * disconnects LiveKit and refreshes the push alias.
     */
    fun getUserInfoAndReconnectRongCloud() {
        val token = ZJSApplication.getInstance().token
        // With a null or empty token it returns before any request, so no view callback fires.
        if (TextUtils.isEmpty(token)) {
            return
        }
        val currentTimeStamp = System.currentTimeMillis().toString()
        // Signed like getSMS, with the token in place of cipherText.
        val sign = WebHelper.md5(token + ConstanceValue.APP_ID + currentTimeStamp)
        val observable = Api.services.getUserInfo(token, ConstanceValue.APP_ID, currentTimeStamp, sign)
        val subscribe = observable.subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<UserInfo>>() {
            override fun onNext(resultResponse: ResultResponse<UserInfo>) {
                when (resultResponse.code) {
                    ConstanceValue.typeOne -> {
                        val userInfo = resultResponse.data
                        // A typeOne reply without data ends the flow with onLoginFinished and
                        // skips the user and push updates.
                        if (userInfo == null) {
                            view?.onLoginFinished()
                            return
                        }
                        // Order on success: disconnect LiveKit, store the user, update the push
                        // alias, then run the UserUtils callback that finishes the login, and
                        // finally post a sticky refresh on "home_channel_refresh".
                        LiveKit.disconnect()
                        ZJSApplication.getInstance().setUserInfo(userInfo)
                        updateJPushAlias()
                        // onLoginFinished is not called directly; it runs inside the block given
                        // to UserUtils.invokeCallback.
                        UserUtils.invokeCallback {
                            view?.onLoginFinished()
                        }
                        Bus.postSticky("home_channel_refresh", true)
                    }
                    // typeTwo shows a toast and, unlike the other branches, never calls
                    // onLoginFinished.
                    ConstanceValue.typeTwo -> showToast(resultResponse.msg)
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        Bus.postSticky("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login")
                                .navigation()
                        view?.onLoginFinished()
                    }
                    ConstanceValue.errorCodeToken -> {
                        view?.onLoginFinished()
                    }
                    else -> {
                        resultResponse.msg?.let { it1 -> showToast(it1) }
                        view?.onLoginFinished()
                    }
                }
            }

            // Failure shows the error on the main thread and still calls onLoginFinished.
            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post { showError(e) }
                view?.onLoginFinished()
            }

            override fun onComplete() {}
        })
        addDisposable(subscribe)
    }


    //登录--验证码登录
    fun loginByCode(phone: String, register_type: Int, mobile_code: String?, invitation_code: Int?) {
        // The timestamp is kept as a Long here and turned into a string only for the request; both
        // give the same digits.
        val currentTimeStamp = System.currentTimeMillis()
        // Null mobile_code and invitation_code add nothing to the signed string: phone "p",
        // register_type 1, both null gives "p1" + APP_ID + timestamp, while the request receives
        // the nulls.
        val sign = WebHelper.md5(phone + register_type + (mobile_code ?: "") + (invitation_code ?: "") + ConstanceValue.APP_ID + currentTimeStamp)
        val observable = Api.services.loginByCode(phone, register_type, mobile_code, invitation_code, ConstanceValue.APP_ID, currentTimeStamp.toString(), sign)
        val subscribe = observable.subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<Token>>() {
            override fun onNext(resultResponse: ResultResponse<Token>) {
                when (resultResponse.code) {
                    // Same token handling as loginWithPwd: no data calls showLoginError(null),
                    // otherwise handleLoginToken.
                    ConstanceValue.typeOne -> {
                        val tokenResult=resultResponse.data
                        if(tokenResult==null){
                            view?.showLoginError(null)
                        }else{
                            handleLoginToken(tokenResult.token)
                        }
                    }
                    ConstanceValue.typeTwo -> showToast(resultResponse.msg)
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        Bus.postSticky("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login")
                                .navigation()
                        view?.onLoginFailed()
                    }
                    ConstanceValue.errorCodeToken -> {
                        view?.onLoginFailed()
                    }
                    else -> {
                        resultResponse.msg?.let { it1 -> showToast(it1) }
                        view?.onLoginFailed()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post { showError(e) }
                view?.onLoginFailed()
            }

            override fun onComplete() {}
        })
        addDisposable(subscribe)
    }


    /**
     * Reusable observer for a code-verification reply; it keeps no subscription itself, so the
     * caller must subscribe it and register it.
     */
    class VerifyCodeObserver : DisposableObserver<ResultResponse<Any>>() {
        /**
         * presenter, phone and code are lateinit and must all be assigned before a reply arrives,
         * or reading them throws UninitializedPropertyAccessException.
         */
        lateinit var presenter: LoginPresenter
        lateinit var phone: String
        lateinit var code: String
        override fun onNext(resultResponse: ResultResponse<Any>) {
            when (resultResponse.code) {
                ConstanceValue.typeOne -> {
                    resultResponse.data
                    // On typeOne the view receives the phone and code stored on this observer, not
                    // values from the reply.
                    presenter.view?.onCodeVerified(phone, code)
                }
                ConstanceValue.typeTwo -> showToast(resultResponse.msg)
                ConstanceValue.errorCodeLogin -> {
                    ZJSApplication.getInstance().clearSession()
                    ZJSApplication.getInstance().setUserInfo(UserInfo())
                    Bus.postSticky("user_login_state_changed", false)
                    ARouter.getInstance().build("/login/Login")
                            .navigation()
                    presenter.view?.onLoginFailed()
                }
                ConstanceValue.errorCodeToken -> {
                    presenter.view?.onLoginFailed()
                }
                else -> {
                    resultResponse.msg?.let { it1 -> showToast(it1) }
                    presenter.view?.onLoginFailed()
                }
            }
        }

        /**
         * Reports through presenter.view, so presenter must be set even for the error path.
         */
        override fun onError(e: Throwable) {
            Log.e("NewsObserver", e.message.toString())
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post { showError(e) }
            presenter.view?.onLoginFailed()
        }

        override fun onComplete() {}
    }

    //登录--第三方登录
    private fun loginOtherType(loginType: Int, third_party_openid: String, name: String, head_img: String, gender: Int, city: String, province: String, country: String) {
        // Uses Utils.currentTimestamp and MD5Util.md5 where the other requests use
        // System.currentTimeMillis and WebHelper.md5.
        val currentTimeStamp = Utils.currentTimestamp()
        // The signed string joins the parameters in declaration order, e.g. loginType 1, gender 0
        // yields "1" + openid + name + head_img + "0" + city + province + country + APP_ID +
        // timestamp.
        val sign = MD5Util.md5("$loginType$third_party_openid$name$head_img$gender$city$province$country${ConstanceValue.APP_ID}$currentTimeStamp")
        val observable = Api.services.loginByWcUser(loginType, third_party_openid, name, head_img, gender, city, province, country, ConstanceValue.APP_ID, currentTimeStamp, sign)
        val subscribe = observable.subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<Token>>() {
            override fun onNext(resultResponse: ResultResponse<Token>) {
                when (resultResponse.code) {
                    ConstanceValue.typeOne -> {
                        val tokenResult=resultResponse.data
                        if(tokenResult==null){
                            view?.showLoginError(null)
                        }else{
                            // With a bound mobile the token goes through the usual
                            // handleLoginToken path.
                            if(tokenResult.isBindMobile()){//已绑定手机号
                                handleLoginToken(tokenResult.token)

                            }else{//未绑定
                                // Without a bound mobile the token is not saved here; the profile
                                // is fetched with it and stored, then the view is asked to bind a
                                // mobile.
                                getUserInfoByToken(tokenResult.token){
                                    view?.onBindMobileRequired()
                                }
                            }
                        }
                    }
                    ConstanceValue.typeTwo -> showToast(resultResponse.msg)
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        Bus.postSticky("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login")
                                .navigation()
                        view?.onLoginFailed()
                    }
                    ConstanceValue.errorCodeToken -> {
                        view?.onLoginFailed()
                    }
                    else -> {
                        resultResponse.msg?.let { it1 -> showToast(it1) }
                        view?.onLoginFailed()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post { showError(e) }
                view?.onLoginFailed()
            }

            override fun onComplete() {}
        })
        addDisposable(subscribe)
    }

    /**
     * Builds a ShareInfo from the platform's user map; every missing key becomes "", so no field
     * is null.
     */
    fun loginWithShareMedia(shareMedia: SHARE_MEDIA, map: Map<String,String>){
        val shareInfo=ShareInfo(
                map["uid"]?:"",
                map["name"]?:"",
                map["gender"]?:"",
                map["iconurl"]?:"",
                map["city"]?:"",
                map["province"]?:"",
                map["country"]?:"",
                map["openid"]?:"")
        loginWithShareInfo(shareMedia, shareInfo)
    }

    /**
     * Maps the platform to loginType 1, 2 or 3 for WEIXIN, QQ and SINA, and to 0 for any other or
     * null media.
     */
    fun loginWithShareInfo(media: SHARE_MEDIA?, info: ShareInfo){
        val loginType = when (media) {
            SHARE_MEDIA.WEIXIN -> 1
            SHARE_MEDIA.QQ -> 2
            SHARE_MEDIA.SINA -> 3
            else -> 0
        }
        // 登陆标记  1.wx登陆 2.qq登陆 3.微博登陆
        val openId = when (media) {
            // SINA and QQ send info.uid as the third-party id while WEIXIN sends info.openId;
            // other platforms send "".
            SHARE_MEDIA.SINA -> info.uid
            SHARE_MEDIA.QQ -> info.uid
            SHARE_MEDIA.WEIXIN -> info.openId
            else -> ""
        }
        // 第三方openid
        val gender = when (info.gender) {
            "男" -> 1
            "女" -> 2
            else -> 0
        }
        // An empty value stays "", so city, province and country pass through as given.
        val city = if (TextUtils.isEmpty(info.city)) "" else info.city
        val province = if (TextUtils.isEmpty(info.province)) "" else info.province
        val country = if (TextUtils.isEmpty(info.country)) "" else info.country

        // Gender reaches the server as 1 or 2 for the two recognised strings and as 0 for anything
        // else, including "".
        loginOtherType(loginType, openId, info.name, info.iconUrl, gender, city, province, country)
    }

    /**
     * Plain holder for the third-party profile fields that loginWithShareInfo reads.
     */
    class ShareInfo(val uid:String,val name:String,val gender:String,val iconUrl:String,val city:String,val province:String,val country:String,val openId:String)

  /**
   * Fetches the profile for a given token, stores it, and then runs function, without touching
   * LiveKit or push settings.
   */
  fun getUserInfoByToken(token: String, function: () -> Unit) {
        val currentTimeStamp = System.currentTimeMillis().toString()
        val sign = WebHelper.md5(token + ConstanceValue.APP_ID + currentTimeStamp)
        val observable =
            Api.services.getUserInfo(token, ConstanceValue.APP_ID, currentTimeStamp, sign)
        val subscribe =
            observable.subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<UserInfo>>() {
                override fun onNext(resultResponse: ResultResponse<UserInfo>) {
                    when (resultResponse.code) {
                        ConstanceValue.typeOne -> {
                            val userInfo = resultResponse.data
                            // function runs only when typeOne carries data; a typeOne reply
                            // without data triggers neither function nor any view callback.
                            if (userInfo != null) {
                                ZJSApplication.getInstance().setUserInfo(userInfo)
                                function()
                            }
                        }
                        ConstanceValue.typeTwo -> showToast(resultResponse.msg)
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.getInstance().clearSession()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            Bus.postSticky("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login")
                                .navigation()
                            view?.onLoginFinished()
                        }
                        ConstanceValue.errorCodeToken -> {
                            view?.onLoginFinished()
                        }
                        else -> {
                            resultResponse.msg?.let { it1 -> showToast(it1) }
                            view?.onLoginFinished()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post { showError(e) }
                    view?.onLoginFinished()
                }

                override fun onComplete() {}
            })
        addDisposable(subscribe)
    }
/**
 * Checks whether mobile is registered, and type picks how the reply code is read; flag is only
 * passed on to showLoginResult.
 */
fun checkUserIsExist(mobile: String, type: Int, flag: Boolean) {
        val currentTimeStamp = System.currentTimeMillis().toString()
        val sign = WebHelper.md5(mobile + ConstanceValue.APP_ID + currentTimeStamp)
        val observable = Api.services.checkUserIsExist(mobile, ConstanceValue.APP_ID, currentTimeStamp, sign)
        addDisposable(observable.subscribeIoObserveMain()
                .subscribeBy(
                        onNext = {
                            when (type) {
                                // For type 1 a reply code of 1 means onUserNotRegistered; any
                                // other code shows the message as a username error.
                                1 -> when (it.code) {
                                    1 -> view?.onUserNotRegistered(mobile, type)
                                    else -> view?.showUsernameError(it.msg)
                                }
                                // For type 2 a reply code of 2 means showLoginResult; any other
                                // code shows a captcha error. Any other type ignores the reply.
                                2 -> when (it.code) {
                                    2 -> view?.showLoginResult(mobile, type, flag)
                                    else -> view?.showCaptchaError(it.msg)
                                }
                            }
                        },
                        onError = {
                            showError(it)
                            view?.onLoginFailed()
                        })
        )
    }
 /**
  * Registers with the same parameters and signing as loginByCode, then passes the returned token
  * to the view without saving it.
  */
 fun register(phone: String, register_type: Int, mobile_code: String?, invitation_code: Int?) {
        val currentTimeStamp = System.currentTimeMillis()
        val sign = WebHelper.md5(phone + register_type + (mobile_code ?: "") + (invitation_code
                ?: "") + ConstanceValue.APP_ID + currentTimeStamp)
        val observable = Api.services.register(phone, register_type, mobile_code, invitation_code, ConstanceValue.APP_ID, currentTimeStamp.toString(), sign)
        val subscribe = observable.subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<Token>>() {
            override fun onNext(resultResponse: ResultResponse<Token>) {
                when (resultResponse.code) {
                    ConstanceValue.typeOne -> {
                        val tokenResult=resultResponse.data
                        // A typeOne reply without data calls no view callback.
                        if(tokenResult!=null){
                            view.onRegisterSuccess(tokenResult.token)
                        }
                    }
                    ConstanceValue.typeTwo -> showToast(resultResponse.msg)
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        Bus.postSticky("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login")
                                .navigation()
                    }
                    ConstanceValue.errorCodeToken -> {
                    }
                    else -> {
                        resultResponse.msg?.let { it1 -> showToast(it1) }
                    }
                }
            }

            // Failure only logs and shows the error; the view gets no failure callback.
            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post { showError(e) }
            }

            override fun onComplete() {}
        })
        addDisposable(subscribe)
    }
}
