/*
 * Asks the server for the current app version and routes the reply to one of two callbacks. The
 * request is signed with an MD5 digest, runs on an IO thread and is observed on the main thread.
 * success receives the VersionInfo; fail receives true only when a typeOne reply carries no data,
 * and false for every other outcome, including transport errors.
 */
package com.torvenia.zjs.utils.versionupdate

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.MD5Util
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.model.VersionInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

/** 检查应用版本更新 */
fun checkVersionUpdate(context: Context, success: (VersionInfo) -> Unit, fail: (Boolean) -> Unit) {
    val vCode = Utils.getVersionCode(context.applicationContext).toString()
    val timestamp = Utils.currentTimestamp()
    // The signature covers the same four values passed as the first request arguments, joined in
    // that order with no separator.
    val sign = MD5Util.md5(vCode + "1" + ConstanceValue.APP_ID + timestamp)
    Api.services.getAppVersion(vCode, "1", ConstanceValue.APP_ID, timestamp, sign)
            .subscribeIoObserveMain()
            .onTerminateDetach()
            .subscribe(object : DisposableObserver<ResultResponse<VersionInfo>>() {
                override fun onNext(t: ResultResponse<VersionInfo>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            t.data?.let {
                                success.invoke(it)
                            } ?: fail.invoke(true)
                        }

                        // This code shows the message and reports a failure.
                        ConstanceValue.typeTwo -> {
                            showToast(t.msg)
                            fail.invoke(false)
                        }

                        // A login error resets the session and user info, broadcasts the
                        // logged-out state and opens the login screen before reporting failure.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.clearSession()
                            ZJSApplication.instance.setUserInfo(UserInfo())
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            fail.invoke(false)
                        }

                        ConstanceValue.errorCodeToken -> fail.invoke(false)

                        else -> {
                            t.msg?.let { showToast(it) }
                            fail.invoke(false)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    // Posted to the main looper so showError runs on the UI thread whichever
                    // thread delivered the error.
                    Handler(Looper.getMainLooper()).post { showError(e) }
                    fail.invoke(false)
                }

                override fun onComplete() {}
            })
}
