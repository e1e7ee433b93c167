/*
 * Submits a name and ID number for real-name certification, signed with an MD5 of the request
 * fields. The result goes to IBindIDCardView as onBindSuccess or showBindError.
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
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IBindIDCardView
import io.reactivex.observers.DisposableObserver

class BindIDCardPresenter(v: IBindIDCardView) : BasePresenter<IBindIDCardView>(v) {

    fun certificate(name: String, id: String) {

        val token = ZJSApplication.instance.token
        // The same timestamp has to go into both the signature and the request, so it is read
        // once.
        val time = Utils.currentTimestamp()
        val userId = ZJSApplication.instance.userInfo.user_id
        val sign =
            WebHelper.md5("$name$id$userId$token${ConstanceValue.APP_ID}$time")
        val observer = object : DisposableObserver<ResultResponse<Any>>() {
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post { e.showError() }
                // Network or parse failures also show the bind error, on top of the posted error
                // display.
                viewOrNull?.showBindError()
            }

            override fun onNext(t: ResultResponse<Any>) {

                when (t.code) {
                    ConstanceValue.typeOne -> {

                        val body = t.data
                        viewOrNull?.onBindSuccess()
                    }
                    // Only shows the server message; showBindError is not called in this branch.
                    ConstanceValue.typeTwo -> {

                        t.msg.showToast()
                    }
                    // The same logout steps as in the other presenters, followed by showBindError.
                    ConstanceValue.errorCodeLogin -> {

                        ZJSApplication.instance.logout()
                        ZJSApplication.instance.userInfo = UserInfo()
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        viewOrNull?.showBindError()
                    }
                    ConstanceValue.errorCodeToken -> {
                        viewOrNull?.showBindError()
                    }
                    else -> {
                        t.msg?.showToast()
                        viewOrNull?.showBindError()
                    }
                }
            }
        }
        // Arguments follow the service's parameter order and repeat the exact values that went
        // into sign.
        Api.services.aliRealNameCertification(
            name, id, userId,
            token, ConstanceValue.APP_ID, time, sign
        ).subscribeIoObserveMain()
            .subscribe(observer)
        addDisposable(observer)
    }
}
