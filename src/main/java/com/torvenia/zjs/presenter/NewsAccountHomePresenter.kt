/*
 * Fetches one public-account profile and sends follow requests for it, signing each request with
 * an MD5 digest of its parameters, the app id and a millisecond timestamp. Each method builds its
 * observable from the API service, subscribes an anonymous DisposableObserver, and registers that
 * observer with the presenter's disposable tracking. Responses are routed by code. Success hands
 * data to the view. The login-failure code clears the session, installs an empty UserInfo, posts a
 * logged-out bus event and opens the login route. Other codes show the server message. Thrown
 * errors are logged and then shown through the main looper.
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
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.MpInfo
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.INewsAccountHomeView
import io.reactivex.observers.DisposableObserver

class NewsAccountHomePresenter(view: INewsAccountHomeView) : BasePresenter<INewsAccountHomeView>(view) {

    /**
     * A missing user leaves userId null. The digest then uses an empty string in its place, but
     * the null itself is still passed to getMpInfo. Example: mpInfoId 42 with no user gives
     * md5("42" + "" + APP_ID + time).
     */
    fun getData(mpInfoId:Long){
        val userId = ZJSApplication.getInstance()?.getUserInfo()?.user_id
        val time = System.currentTimeMillis().toString()
        // The same time string goes into both the digest and the request, so the two always carry
        // one identical timestamp value.
        val sign = WebHelper.md5(mpInfoId.toString() + (userId ?: "")  + ConstanceValue.APP_ID + time)
        val observable = Api.services.getMpInfo(mpInfoId, userId, ConstanceValue.APP_ID , time, sign).subscribeIoObserveMain()

        val observer = object : DisposableObserver<ResultResponse<MpInfo>>() {

            override fun onNext(baseResp: ResultResponse<MpInfo>) {
                // In getData, a success code with null data does nothing, and no branch reports
                // failure to the view.
                when (baseResp?.code) {
                    ConstanceValue.typeOne -> {//成功侧
                        val mpInfo = baseResp?.data
                        if (mpInfo != null) {
                            view.showMpInfo(mpInfo)
                        }
                    }
                    ConstanceValue.typeTwo -> {
                        // Unlike the else branch, this passes msg to showToast without a null
                        // check.
                        showToast(baseResp.msg)
                    }
                    ConstanceValue.errorCodeLogin -> {//鉴权失败（退出登录，跳转登录页面）
                        // Session and user info are reset before the bus event and navigation, so
                        // anything reacting to the event reads logged-out application state.
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        Bus.post("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                    }
                    // getData takes no action for this code.
                    ConstanceValue.errorCodeToken -> {//token失效

                    }
                    else -> {
                        baseResp?.msg?.let { showToast(it) }
                    }
                }
            }

            override fun onError(ex: Throwable) {
                Log.e("NewsObserver", ex.message.toString())
                // showError is queued on the main looper instead of being called directly in
                // onError.
                Handler(Looper.getMainLooper()).post { ex.showError() }

            }

            override fun onComplete() {}
        }
        //添加Disposable管理
        observable.subscribe(observer)
        // Registering the observer lets the base presenter dispose this request along with its
        // other subscriptions.
        addDisposable(observer)
    }

    /**
     * Unlike getData, the digest here also includes the session token. Because these are string
     * templates, a null userId or token becomes the literal text "null". Example: mpId "9", userId
     * 5 and token null give md5("95null" + APP_ID + time).
     */
    fun follow(mpId:String){
        val token = ZJSApplication.getInstance()?.getSessionToken()
        val userId = ZJSApplication.getInstance()?.getUserInfo()?.user_id
        val time = System.currentTimeMillis().toString()
        val sign = WebHelper.md5("$mpId${userId}${token}${ConstanceValue.APP_ID}$time")
        val observable = Api.services.sendFocusMP(mpId,userId,token,ConstanceValue.APP_ID,time,sign).subscribeIoObserveMain()
        val observer = object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
            override fun onNext(baseResp: ResultResponse<BaseNewsResp>) {
                // Every outcome except success with data and the typeTwo code ends in
                // followFailed, so the view can undo a pending follow state.
                when (baseResp?.code) {
                    ConstanceValue.typeOne -> {//成功侧
                        val baseNewsResp = baseResp?.data
                        if (baseNewsResp != null) {
                            // The follow result is the response's type field.
                            viewOrNull?.showFollowResult(baseNewsResp.type)
                        }else{
                            view.followFailed()
                        }
                    }
                    ConstanceValue.typeTwo -> {
                        showToast(baseResp.msg)
                    }
                    ConstanceValue.errorCodeLogin -> {//鉴权失败（退出登录，跳转登录页面）
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        Bus.post("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        // Failure is reported after navigation has been started, and only if the
                        // view is still attached.
                        viewOrNull?.followFailed()
                    }
                    ConstanceValue.errorCodeToken -> {//token失效
                        // In follow, this code has no handling beyond reporting failure.
                        viewOrNull?.followFailed()
                    }
                    else -> {
                        baseResp?.msg?.let { showToast(it) }
                        viewOrNull?.followFailed()
                    }
                }
            }
            override fun onError(ex: Throwable) {
                Log.e("NewsObserver", ex.message.toString())
                Handler(Looper.getMainLooper()).post { ex.showError() }
                // Thrown errors also reset the view, alongside the queued error display.
                viewOrNull?.followFailed()
            }
            override fun onComplete() {}
        }
        //添加Disposable管理
        observable.subscribe(observer)
        addDisposable(observer)
    }
}
