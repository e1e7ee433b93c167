/*
 * Sends a signed nickname-change request for the logged-in user and turns the server's response
 * code into view callbacks. User id and session token come from the ZJSApplication singleton.
 * Success updates the cached nickname there, while a login-error code clears its login state and
 * opens the login route. The observer is handed to addDisposable.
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
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IUserNickNameModifyView
import io.reactivex.observers.DisposableObserver

/**
 * description : 修改用户昵称
 */
class UserNickNameModifyPresenter(view: IUserNickNameModifyView): BasePresenter<IUserNickNameModifyView>(view) {
    fun modifyNickName(nickName: String){
        val timestamp = System.currentTimeMillis().toString()
        // The signature is WebHelper.md5 over user id, nickname, session token, APP_ID and
        // timestamp, joined in that order with no separators, so id "7" and nickname "Ann" begin
        // the input as "7Ann". The same timestamp string is also sent as a request field.
        val sign = WebHelper.md5(
                ZJSApplication.getInstance().userInfo.user_id + nickName + ZJSApplication
                        .getInstance().sessionToken + ConstanceValue.APP_ID + timestamp)
        Api.services.modifyUserNickName(ZJSApplication.getInstance().userInfo.user_id
                ,nickName,ZJSApplication
                .getInstance().sessionToken,ConstanceValue.APP_ID,timestamp,sign)
                .subscribeIoObserveMain()
                .subscribeWith(object : DisposableObserver<ResultResponse<Any>>(){
                    override fun onError(e: Throwable) {
                        Log.e("NewsObserver", e.message.toString())
                        Handler(Looper.getMainLooper()).post {
                            showError(e)
                        }
                        // The error text goes to showNickNameFailed. If viewOrNull is
                        // null, the call is skipped.
                        viewOrNull?.showNickNameFailed(e.message)
                    }

                    override fun onNext(t: ResultResponse<Any>) {
                        // On typeTwo only a toast is shown and the view gets no callback, while on
                        // errorCodeToken the view is told of the failure with no toast.
                        when (t.code) {
                            ConstanceValue.typeOne -> {
                                val data = t.data
                                // The cached nickname is set before the view is notified, so later
                                // reads of userInfo already see the new name.
                                ZJSApplication.getInstance().userInfo.nickname = nickName
                                viewOrNull?.showNickNameSaved(nickName)
                            }
                            ConstanceValue.typeTwo -> t.msg.showToast()
                            ConstanceValue.errorCodeLogin -> {
                                // Login state is cleared and userInfo reset before the event is
                                // posted, so user_login_state_changed subscribers see the
                                // logged-out state.
                                ZJSApplication.getInstance().clearLoginState()
                                ZJSApplication.getInstance().userInfo = UserInfo()
                                // javaObjectType names java.lang.Boolean instead of the primitive
                                // boolean class, matching the boxed false that is posted.
                                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType)
                                    .post(false)
                                ARouter.getInstance().build("/login/Login")
                                        .navigation()
                                viewOrNull?.showNickNameFailed(t.msg)
                            }
                            ConstanceValue.errorCodeToken -> {
                                viewOrNull?.showNickNameFailed(t.msg)
                            }
                            else -> {
                                t.msg?.showToast()
                                viewOrNull?.showNickNameFailed(t.msg)
                            }
                        }

                    }

                    override fun onComplete() {
                    }
                })
                .let { addDisposable(it) }
    }
}
