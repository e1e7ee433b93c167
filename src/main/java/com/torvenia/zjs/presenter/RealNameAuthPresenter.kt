/*
 * Requests a library URL for the signed-in user and passes it to the real-name authentication
 * view. toLibrary reads the cached user and token from the application and builds an MD5 signature
 * over the same fields it sends. It calls the API through subscribeIoObserveMain. The anonymous
 * observer maps the response code to showLibraryUrl, a toast, a failure callback, or a session
 * reset that opens the login route. The observer is added to the presenter's disposables, so
 * disposing it stops further view callbacks.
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
import com.torvenia.zjs.view.IRealNameAuthView
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver

/**
 * 真实姓名认证
 */

class RealNameAuthPresenter(view: IRealNameAuthView) : BasePresenter<IRealNameAuthView>(view) {
    fun toLibrary(type: Int) {
        val user = ZJSApplication.getInstance().userInfo

        val token = ZJSApplication.getInstance().getToken()
        val timestamp = Utils.currentTimestamp()

        // The signature input joins the request fields with no separator, in the same order as the
        // API arguments. Changing a field or the order on only one side yields a different MD5;
        // for example, type 2 is appended as the text "2".
        val source =
            "${user.user_id}${user.certified_name}${user.idCard}${user.mobile}${type}${token}${ConstanceValue.APP_ID}$timestamp"
        val sign = WebHelper.md5(
            source
        )

        val resultResponseObservable: Observable<ResultResponse<String?>> =
            Api.services.getJlLibrary(
                user.user_id,
                user.certified_name,
                user.idCard,
                user.mobile,
                type,
                token,
                ConstanceValue.APP_ID,
                timestamp,
                sign
            )


        val disposableObserver =
            object : DisposableObserver<ResultResponse<String?>>() {
                override fun onNext(response: ResultResponse<String?>) {
                    // Only the first code with non-null data reaches showLibraryUrl; the same code
                    // with null data falls back to getUrlFailed.
                    when (response.code) {
                        ConstanceValue.typeOne -> {
                            response.data?.let {
                                view.showLibraryUrl(it)
                            } ?: view.getUrlFailed()
                        }

                        // This branch only toasts the message and never calls getUrlFailed, so the
                        // view gets no failure callback here.
                        ConstanceValue.typeTwo -> {
                            showToast(response.msg)
                        }

                        // The session and the cached UserInfo are reset before the false login
                        // state is posted and the login route is opened, and the view is still
                        // told the URL request failed.
                        ConstanceValue.errorCodeLogin -> { //  登录失效
                            ZJSApplication.getInstance().clearSession()
                            ZJSApplication.getInstance().userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            view.getUrlFailed()
                        }

                        ConstanceValue.errorCodeToken -> {
                            view.getUrlFailed()
                        }

                        else -> {
                            response.msg?.let {
                                showToast(it)
                            }
                            view.getUrlFailed()
                        }
                    }
                }

                // showError is posted to the main looper so it runs there whatever thread delivers
                // the error, while getUrlFailed is called directly on the delivering thread.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        showError(e)
                    }
                    view.getUrlFailed()
                }

                override fun onComplete() {
                }
            }
        resultResponseObservable
            .subscribeIoObserveMain()
            .subscribe(disposableObserver)
        // The request starts on subscribe; registering the observer lets the presenter dispose it,
        // which stops further onNext or onError calls into the view.
        addDisposable(disposableObserver)
    }
}
