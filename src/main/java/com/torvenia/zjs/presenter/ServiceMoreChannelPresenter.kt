/*
 * Fetches the list of characteristic channels for the current user or a guest and passes it to the
 * view. The request is signed with an MD5 hash of the user id, sign key and timestamp, and the
 * observer is registered through addDisposable. A success code shows the channels, and an
 * expired-login code clears the session and opens the login screen. Other codes show the server
 * message, and network errors are logged and shown on the main thread.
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
import com.torvenia.zjs.model.CharacteristicChannel
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IServiceMoreChannelView

import io.reactivex.observers.DisposableObserver

class ServiceMoreChannelPresenter(view:IServiceMoreChannelView):BasePresenter<IServiceMoreChannelView>(view) {

    fun loadChannels(){
        val userId=ZJSApplication.getInstance().getUserInfo().user_id
        val timestamp=Utils.currentTimestamp()
        var create:String
        // A null or blank user id is left out of the signed text, so a guest signs only key plus
        // timestamp, while userId is still passed to the request unchanged.
        create=if (userId!=null&&userId.isNotBlank())
            "$userId${ConstanceValue.signKey}$timestamp"
        else
            "${ConstanceValue.signKey}$timestamp"
        val observer = object :DisposableObserver<ResultResponse<List<CharacteristicChannel>>>(){
            override fun onComplete() {
            }

            override fun onNext(t: ResultResponse<List<CharacteristicChannel>>) {
                when{
                    t.code== ConstanceValue.typeOne->{
                        t.data?.let {
                            // A success with null data shows nothing.
                            view.showCharacteristicChannels(it)
                        }
                    }
                    t.code== ConstanceValue.typeTwo->{
                        showToast(t.msg)
                    }
                    // Clears the session, stores an empty UserInfo, sends false on the bus and
                    // routes to login.
                    t.code== ConstanceValue.errorCodeLogin->{
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        Bus.post("user_login_state_changed",false)
                        ARouter.getInstance().build("/login/Login").navigation()
                    }
                    // The token-error code is ignored without a message.
                    t.code==ConstanceValue.errorCodeToken->{
                    }
                    else->{
                        t.msg?.let {
                            showToast(t.msg)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
            }

        }
        Api.services.listCharactChannel(userId,ConstanceValue.signKey,timestamp, WebHelper.md5(create)).subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }
}
