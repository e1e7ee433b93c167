/*
 * Handles the personal-centre account calls: registering a phone number, loading the signed-in
 * user's profile, checking a mobile number and reading the night-mode setting. Each server call
 * signs its values, the app id and a millisecond timestamp with MD5. Each subscription is handed
 * to addDisposable as soon as it starts. A profile load stores the result on ZJSApplication,
 * refreshes the push alias and then updates the view.
 */
package com.torvenia.zjs.presenter

import android.text.TextUtils
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.BaseMainPresenter
import com.torvenia.zjs.base.NewsObserver
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.jpush.updateJPushAlias
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.Token
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.LiveKit
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.view.IPersonalCenterView
import io.reactivex.disposables.Disposable

class PersonalCenterPresenter(view: IPersonalCenterView) : BaseMainPresenter<IPersonalCenterView>(view) {
    fun register(phone: String, source: Int, openId: String?, type: Int?) {
        val time = System.currentTimeMillis().toString()
        // A null openId or type becomes an empty string in the signed text but is still passed to
        // register as null; e.g. phone "138", source 1, no openId or type signs "1381" followed by
        // app id and time.
        val sign = WebHelper.md5(phone + source + (openId ?: "") + (type ?: "") + ConstanceValue.APP_ID + time)
        Api.services.register(phone, source, openId, type, ConstanceValue.APP_ID, time, sign)
            .subscribeIoObserveMain()
            .subscribe(object :
                NewsObserver<Token>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                // Only a non-null token reaches onRegistered; a null result is dropped without
                // telling the view.
                override fun onSuccess(result: Token?) {
                    result?.let { token ->
                        view?.onRegistered(token.token)
                    }
                }

            })
    }

    fun refreshUserInfo() {
        val token = ZJSApplication.instance.token
        // With a null or empty token the method returns at once, and the view gets no callback.
        if (TextUtils.isEmpty(token)) {
            return
        }

        val now = System.currentTimeMillis().toString()
        // Only the token, app id and time are signed for the profile request.
        val signStr = token + ConstanceValue.APP_ID + now
        val sign = WebHelper.md5(signStr)
        Api.services.getUserInfo(token, ConstanceValue.APP_ID, now, sign)
            .subscribeIoObserveMain()
            .subscribe(object : NewsObserver<UserInfo>() {

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(result: UserInfo?) {
                    result?.let { info ->
                        ZJSApplication.instance.userInfo = info
                        // The profile is stored on the application before the push alias is
                        // updated and before the view is told.
                        updateJPushAlias()
                        view?.showUserInfo(info)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view?.refreshUserInfo()
                }

                // This override does not call super.onResponse, unlike the one in
                // reloadUserInfoAndReset, so only the view's refreshUserInfo runs.
                override fun onResponse(response: ResultResponse<UserInfo>) {
                    view?.refreshUserInfo()
                }
            })
    }

    /**
     * Sends the same request as refreshUserInfo, but a successful load also disconnects LiveKit
     * and saves the token before the profile is shown.
     */
    fun reloadUserInfoAndReset() {
        val token = ZJSApplication.instance.token
        if (TextUtils.isEmpty(token)) {
            return
        }

        val now = System.currentTimeMillis().toString()
        val signStr = token + ConstanceValue.APP_ID + now
        val sign = WebHelper.md5(signStr)
        Api.services.getUserInfo(token, ConstanceValue.APP_ID, now, sign)
            .subscribeIoObserveMain()
            .subscribe(object : NewsObserver<UserInfo>() {

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(result: UserInfo?) {
                    result?.let { info ->
                        LiveKit.disconnect()
                        ZJSApplication.instance.userInfo = info
                        updateJPushAlias()
                        // The token is read back from the application after the profile is stored,
                        // then persisted through UserUtils.
                        UserUtils.saveToken(ZJSApplication.instance.getToken())
                        view?.showUserInfo(info)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view?.refreshUserInfo()
                }

                override fun onResponse(response: ResultResponse<UserInfo>) {
                    super.onResponse(response)
                    view?.refreshUserInfo()
                }
            })
    }

    fun isNightMode(): Boolean {
        // Night mode is the stored value 2; a missing key defaults to 1, so it reads as off.
        return SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey, 1) == 2
    }

    /**
     * Only the mobile number is signed and sent. The response code is compared with type: a match
     * goes to onMobileChecked, and any other code shows the server message.
     */
    fun checkUserExists(mobile: String, type: Int) {
        val time = System.currentTimeMillis().toString()
        val sign = WebHelper.md5(mobile + ConstanceValue.APP_ID + time)
        Api.services.checkUserIsExist(mobile, ConstanceValue.APP_ID, time, sign)
            .subscribeIoObserveMain()
            .subscribe(object : io.reactivex.Observer<ResultResponse<Any>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultResponse<Any>) {
                    if (t.code == type) {
                        view?.onMobileChecked(mobile, type)
                    } else {
                        view?.showMobileCheckFailed(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    e.showError()
                    // Only a stream error closes the progress dialog here; neither onNext branch
                    // closes it.
                    view?.closeProgressDialog()
                }

            })
    }

}
