/*
 * Links and unlinks third-party login platforms for the signed-in user. Each request reads the
 * mobile, user id and session token from the application object, builds an MD5 signature over the
 * request fields plus the app id and a timestamp, and sends the call through the shared API
 * service. Results arrive on the main thread and are routed by response code to view callbacks.
 * The login-error code also clears the stored session and opens the login screen. Each observer is
 * added to the presenter's disposables, so disposing the presenter cancels pending calls.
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
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IAccountManage
import io.reactivex.observers.DisposableObserver
import java.util.HashMap

class AccountManagePresenter(view: IAccountManage) : BasePresenter<IAccountManage>(view) {
    /**
     * userMap supplies the platform profile under the keys name, iconurl, gender, city, province,
     * country, and either openid or uid.
     */
    fun bindOtherPlatform(
        userMap: HashMap<String, String>,
        loginType: Int
    ) {
        val mobile = ZJSApplication.getInstance().getUserInfo().mobile
        val userId = ZJSApplication.getInstance().getUserInfo().user_id
        val sessionToken = ZJSApplication.getInstance().getUserToken()
        val nickname = userMap["name"]
        val headImg = userMap["iconurl"]
        // Only the two recognised gender strings map to 1 and 2; any other value, or a missing
        // key, leaves 0.
        var gender = 0
        if (userMap["gender"] == "男") {
            gender = 1
        } else if (userMap["gender"] == "女") {
            gender = 2
        }
        val city = userMap["city"]
        val province = userMap["province"]
        val country = userMap["country"]
        // Type 1 reads openid and every other type reads uid; if the chosen key is absent, !!
        // throws before any request is made.
        val openId = if (loginType == 1) {
            userMap["openid"]!!
        } else {
            userMap["uid"]!!
        }
        val currentTimestamp = Utils.currentTimestamp()
        // The digest concatenates fields in a fixed order, and null profile fields count as empty
        // text. For example, with gender 0 and no city, the string contains "0" followed directly
        // by the province. A server that rebuilds the digest in a different order or with
        // different null handling would not match it.
        val sign =
            WebHelper.md5(loginType.toString() + openId + (nickname ?: "") + (headImg ?: "") + gender + (city
                ?: "") + (province ?: "") + (country ?: "") + mobile + userId + sessionToken + ConstanceValue.APP_ID + currentTimestamp)
        // Nullable profile fields are sent as they are, while the signature used "" for them.
        val observable = Api.services.bindPlatforms(
            loginType,
            openId,
            nickname,
            headImg,
            gender,
            city,
            province,
            country,
            mobile,
            userId,
            sessionToken,
            ConstanceValue.APP_ID,
            currentTimestamp,
            sign
        )
            .subscribeIoObserveMain()
        val observer = object : DisposableObserver<ResultResponse<Any>>() {
                override fun onNext(response: ResultResponse<Any>) {
                    when (response.code) {
                        // Only this code counts as success and calls onUnbindSuccess; the data
                        // payload is not used.
                        ConstanceValue.typeOne -> {
                            val result = response.data
                            view?.onUnbindSuccess()
                        }
                        // This code only shows the message and calls no view callback.
                        ConstanceValue.typeTwo -> {
                            val msg = response.msg
                            msg.showToast()
                        }
                        // The order matters: login state and user info are reset and the bus
                        // listeners are told the user is logged out before the login route opens.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication
                                .getInstance()
                                .clearLoginState()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            Bus.getChannel<Boolean>("user_login_state_changed")
                                .post(false)
                            ARouter
                                .getInstance()
                                .build("/login/Login")
                                .navigation()
                            view?.onLogoutSuccess()
                        }
                        ConstanceValue.errorCodeToken -> {
                            view?.onLogoutSuccess()
                        }
                        else -> {
                            val msg = response.msg
                            msg?.showToast()
                            view?.onLogoutSuccess()
                        }
                    }

                }

                // The error toast is posted to the main looper, so it shows even if the error
                // reaches this observer on another thread.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                    view?.onLogoutSuccess()
                }

                override fun onComplete() {}
            }
        observable.subscribe(observer)
        // Registering the observer lets the presenter dispose of it when the view goes away, and a
        // disposed observer ignores late responses.
        addDisposable(observer)
    }

    /**
     * The unbind signature covers only the platform type, the account fields, the app id and the
     * timestamp, in that order.
     */
    fun unbindOtherPlatform(type: Int) {
        val mobile = ZJSApplication.getInstance().getUserInfo().mobile
        val userId = ZJSApplication.getInstance().getUserInfo().user_id
        val sessionToken = ZJSApplication.getInstance().getUserToken()

        val currentTimestamp = Utils.currentTimestamp()
        val sign =
            WebHelper.md5(type.toString() + mobile + userId + sessionToken + ConstanceValue.APP_ID + currentTimestamp)

        val observable = Api.services.unbindPlatforms(
            type,
            mobile,
            userId,
            sessionToken,
            ConstanceValue.APP_ID,
            currentTimestamp,
            sign
        )
            .subscribeIoObserveMain()
        val observer = object : DisposableObserver<ResultResponse<Any>>() {
                override fun onNext(response: ResultResponse<Any>) {
                    // Codes are routed as in the bind call, but success calls onSuccess and every
                    // other outcome except the message-only code calls onSetPasswordSuccess.
                    when (response.code) {
                        ConstanceValue.typeOne -> {
                            val result = response.data
                            view?.onSuccess()
                        }
                        ConstanceValue.typeTwo -> {
                            val msg = response.msg
                            msg.showToast()
                        }
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication
                                .getInstance()
                                .clearLoginState()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            Bus.getChannel<Boolean>("user_login_state_changed")
                                .post(false)
                            ARouter
                                .getInstance()
                                .build("/login/Login")
                                .navigation()
                            view?.onSetPasswordSuccess()
                        }
                        ConstanceValue.errorCodeToken -> {
                            view?.onSetPasswordSuccess()
                        }
                        else -> {
                            val msg = response.msg
                            msg?.showToast()
                            view?.onSetPasswordSuccess()
                        }
                    }
                }

                // As in the bind call, the error is logged, shown on the main thread, and the view
                // callback still runs.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                    view?.onSetPasswordSuccess()
                }

                override fun onComplete() {}
            }
        observable.subscribe(observer)
        addDisposable(observer)
    }
}
