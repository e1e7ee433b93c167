/*
 * Loads the pictures for one picId, sending along the device id and the current user's user_id,
 * and hands a non-null list to the view. The response codes are dispatched as in the login
 * presenter: typeOne shows data, typeTwo and unknown codes toast, errorCodeLogin resets the
 * session and opens the login route, and errorCodeToken does nothing. The observer is registered
 * with addDisposable.
 */
package com.torvenia.zjs.presenter

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.PicInfo
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IMeiPianDetailView
import io.reactivex.observers.DisposableObserver

class MeiPianDetailPresenter(view: IMeiPianDetailView) : BasePresenter<IMeiPianDetailView>(view){

    fun getPicDetail(picId: String) {
        val deviceId = UserUtils.getDeviceId()
        // user_id comes from whatever UserInfo is currently stored. After a session reset, that is
        // an empty UserInfo.
        val userId =  ZJSApplication.getInstance().getUserInfo().user_id
        Api.services.getBeautifulPicInfosByPicId(picId, deviceId, userId)
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<List<PicInfo>>>() {
                @SuppressLint("CheckResult")
                override fun onNext(t: ResultResponse<List<PicInfo>>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            // Null data is skipped silently, so the view is not called and keeps
                            // whatever it showed before.
                            t.data?.let {
                                view.showPicList(it)
                            }
                        }
                        ConstanceValue.typeTwo -> { // 系统错误
                            showToast(t.msg)
                        }
                        // The session is reset and the login route opened, but no view method is
                        // called for this outcome.
                        ConstanceValue.errorCodeLogin -> {    // 登录中断
                            ZJSApplication.getInstance().clearSession()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        ConstanceValue.errorCodeToken -> {

                        }
                        else -> {
                            t.msg?.let { showToast(it) }
                        }
                    }
                }

                // Network or parse failures are logged and posted to showError. The view is not
                // notified.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                }

                override fun onComplete() {
                }
            })
            .let { addDisposable(it) }



    }


}
