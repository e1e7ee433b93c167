/*
 * Loads the home theme and the start image from the API service, each through
 * subscribeIoObserveMain with its observer registered through addDisposable. The theme request
 * carries no parameters, and a successful response goes to ThemeManager rather than to the view.
 * The start-image request is signed with MD5 over device details, the app id and a timestamp. A
 * successful response goes to showStartImage, while the login and token codes, unknown codes and
 * errors call skipStartImage. The login code in both methods resets the stored user, posts false
 * on the login-state bus and opens the login route.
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
import com.torvenia.common.utils.MD5Util
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.HomeTheme
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.StartImage
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.ui.hometheme.ThemeManager
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IOriginView
import io.reactivex.observers.DisposableObserver

class OriginPresenter(view:IOriginView): BasePresenter<IOriginView>(view){
    fun getIndexTheme(){
        // run makes the returned observable the receiver, so subscribeIoObserveMain applies to it
        // directly.
        Api.services.getIndexTheme().run {
            subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<HomeTheme>>(){
                override fun onComplete() {

                }

                override fun onNext(t: ResultResponse<HomeTheme>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            // data is passed to setTheme without a null check.
                            val theme = t.data
                            ThemeManager.setTheme(theme)
                        }
                        ConstanceValue.typeTwo -> {//失败
                            t.msg.showToast()
                        }
                        // This branch has no view callback, since the theme result never reaches
                        // the view.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.getInstance().clearUserInfo()//清空userinfo
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        ConstanceValue.errorCodeToken -> {

                        }
                        else -> {
                            t.msg?.showToast()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", "${e.message}")
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                }

            }).apply {  addDisposable(this) }
        }
    }

    fun getOriginPage(){
        val timestamp = Utils.currentTimestamp()
        val screenSize = ZJSApplication.getInstance().screenSize2
        val equipmentType = ZJSApplication.getInstance().equipmentType2
        val version = ZJSApplication.getInstance().version2
        val deviceId = UserUtils.getDeviceId()
        // The signed order matches the argument order of getOriginPage below; this presenter signs
        // with MD5Util, whereas the others in this package use WebHelper.
        val sign = MD5Util.md5(
            "$equipmentType$deviceId$version$screenSize${ConstanceValue.APP_ID}$timestamp"
        )
        Api.services.getOriginPage(equipmentType,deviceId,version,screenSize, ConstanceValue.APP_ID,timestamp,sign).run {
            subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<StartImage>>() {
                override fun onComplete() {

                }

                override fun onNext(t: ResultResponse<StartImage>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            // data is passed on even when null.
                            view?.showStartImage(t.data)
                        }
                        ConstanceValue.typeTwo -> {//失败
                            t.msg.showToast()
                        }
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.getInstance().clearUserInfo()//清空userinfo
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            // After opening the login route, the start image is still skipped, so
                            // the view does not wait on it.
                            view?.skipStartImage()
                        }
                        ConstanceValue.errorCodeToken -> {
                            view?.skipStartImage()
                        }
                        else -> {
                            t.msg?.showToast()
                            view?.skipStartImage()
                        }
                    }
                }

                // The error is logged and its message posted to the main looper, and the image is
                // then skipped right away.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", "${e.message}")
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                    view?.skipStartImage()
                }

            }).apply {  addDisposable(this) }
        }
    }
}
