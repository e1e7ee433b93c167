/*
 * Account helpers built on the ZJSApplication singleton, which holds the token and user info. They
 * read that state for the login, certification, phone and user-id checks, and write it when a
 * session is loaded or cleared. queryUserInfo disconnects LiveKit and fetches the profile with a
 * signed request. On success it stores the profile and refreshes the JPush alias; on the
 * login-error code it logs out and opens the login route. clearUserData and logout wipe the
 * session and broadcast over LiveEventBus, while addRewardPoint and addShareCount post MD5-signed
 * requests. The UserUtils object exposes each helper as a static method for Java callers.
 */
package com.torvenia.zjs.utils

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.jpush.updateJPushAlias
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import io.reactivex.observers.DisposableObserver
import io.reactivex.rxkotlin.subscribeBy

/**
 * 获取 Android 设备唯一标示码
 */
fun getDeviceId(): String {
    // Reads ANDROID_ID, then falls back to Build.SERIAL and then to the literal "unKnown" whenever
    // the value so far is empty.
    var deviceId = Settings.System.getString(
        ZJSApplication.getInstance().contentResolver, Settings.Secure.ANDROID_ID
    )
    if (deviceId.isEmpty()) {
        deviceId = Build.SERIAL
    }
    if (deviceId.isEmpty()) {
        deviceId = "unKnown"
    }
    return deviceId
}

/**
 * 判断是否已经登录
 */
fun isLoggedIn(): Boolean {
    // Logged in only means the token is neither null nor empty; user info is not checked.
    return ZJSApplication.getInstance().getToken() != null && ZJSApplication.getInstance()
        .getToken() != ""
}

/**
 * 判断是否已经认证
 */
fun isCertified(): Boolean {
    return when {
        // A null isCertified counts as not certified, and only the value 1 counts as certified.
        ZJSApplication.getInstance().getUserInfo().isCertified != null -> ZJSApplication.getInstance()
            .getUserInfo().isCertified == 1
        else -> false
    }
}

/**
 * 判断是否已经绑定了手机号
 */
fun hasMobile(): Boolean {
    val userInfo = ZJSApplication.getInstance().getUserInfo()
    return when {
        // A null mobile and an empty mobile both count as not bound.
        userInfo.mobile.isNullOrEmpty() -> false
        else -> true
    }
}

/**
 * 判断是否有userId
 */
fun hasUserId(): Boolean {
    val application = ZJSApplication.getInstance()
    // Needs both a non-empty token and a non-empty user_id, so a stored token with blank user info
    // gives false.
    return when {
        application.getToken().isNullOrEmpty() -> false
        application.getUserInfo().user_id.isNullOrEmpty() -> false
        else -> true
    }
}

/**
 * 根据 token 获取用户信息
 */
fun queryUserInfo(token: String, function: (() -> Unit)? = null, finishFunction: (() -> Unit)? = null) {
    // LiveKit is disconnected before every fetch, whatever the result turns out to be.
    LiveKit.disconnect()
    val time = "${System.currentTimeMillis()}"
    // The sign is the MD5 of token, APP_ID and the millisecond time joined with no separators, and
    // the same time string is sent with it; for token "ab" and time "1700" it is md5("ab" + APP_ID
    // + "1700").
    val signSource = "$token${ConstanceValue.APP_ID}${time}"
    val sign = WebHelper.md5(signSource)
    Api.services.getUserInfo(token, ConstanceValue.APP_ID, time, sign)
        .subscribeIoObserveMain()
        .subscribe(object : DisposableObserver<ResultResponse<UserInfo>>() {
            override fun onNext(t: ResultResponse<UserInfo>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        // A missing data object stores an empty UserInfo, so the previous profile
                        // is not kept.
                        ZJSApplication.getInstance().setUserInfo(t.data ?: UserInfo())
                        updateJPushAlias()
                        invokeCallback()
                        // function runs only on the success code, after the profile and JPush
                        // alias are updated.
                        function?.invoke()
                    }
                    ConstanceValue.typeTwo -> {
                        t.msg.showToast()
                    }
                    ConstanceValue.errorCodeLogin -> {
                        // 退出
                        ZJSApplication.getInstance().logout()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                    }
                    ConstanceValue.errorCodeToken -> {
                    }
                    else -> t.msg?.showToast()
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                // The error display is only posted here, so finishFunction below can run before
                // the error is shown.
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
                finishFunction?.invoke()
            }

            // Exactly one of onComplete and onError ends the stream, so finishFunction runs once
            // per request.
            override fun onComplete() {
                finishFunction?.invoke()
            }
        })
}

/**
 * 回调
 */
fun invokeCallback(function: (() -> Unit)? = null) {
    function?.invoke()
}

/**
 * 保存 token
 */
fun saveToken(token: String) = ZJSApplication.getInstance().setToken(token)

/***
 * 功  能       登出
 */
fun clearUserData() {
    // token 为空
    ZJSApplication.getInstance().setToken("")
    // 清空 user
    ZJSApplication.getInstance().setUserInfo(UserInfo())
    // sessionToken 为空
    ZJSApplication.getInstance().setSessionToken("")
    // Besides the in-memory reset, the channel list is marked for resync and the cached channel
    // data, token and search history in SharedPreferences are blanked.
    LiveEventBus.get("home_channel_refresh", Boolean::class.javaObjectType).post(true)
    ZJSApplication.getInstance().markChannelSyncNeeded(true)
    SharedPreferencesMgr.putString2(ConstanceValue.dataChannel2Key, "")
//        清空token
    SharedPreferencesMgr.putString2(ConstanceValue.tokenKey, "")
//        清空历史记录
    SharedPreferencesMgr.putString2(ConstanceValue.searchHistoryKey, "")
}

/**
 * Runs clearUserData, clears the Umeng info for the activity, disconnects LiveKit and posts false
 * on user_login_state_changed. Unlike the login-error branch of queryUserInfo, it does not open
 * the login screen.
 */
fun logout(activity: Activity) {
    clearUserData()
    activity.clearUMengInfo()
    // 断开
    LiveKit.disconnect()
    LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
}


fun addRewardPoint(type: Int, infoId: String? = null, callback: ((pointValue: Int) -> Unit)? = null) {
    // Without both a token and a user_id nothing is sent and callback never runs.
    if (hasUserId()) {
        val application = ZJSApplication.getInstance()
        val user_id = application.getUserInfo().user_id
        val token = application.getToken()
        val time = Utils.currentTimestamp()
        val appid = ConstanceValue.APP_ID
        // The parts are joined with no separators, and a null infoId enters the sign as the text
        // "null".
        val sign = WebHelper.md5(user_id + type + infoId + token + appid + time)
        // 添加积分记录
        Api.services
                .addRewardPoint(
                        user_id,
                        type,
                        infoId,
                        token,
                        appid,
                        time,
                        sign
                ).subscribeIoObserveMain().subscribeBy(onNext = {
            when (it.code) {
                ConstanceValue.typeOne -> {
                    // Only the success code invokes callback: type 5 or 6 reports 10 points and
                    // every other type reports 1. Other codes and errors give no callback.
                    callback?.invoke(if (type == 5 || type == 6) {
                        10
                    } else {
                        1
                    })
                }
            }
        }, onError = {
            LogUtils.logError(it.message.toString())
        })
    }
}

fun addShareCount(news_id: String, type: Int) {
    // Also runs with no user: a null user_id is sent as it is, and the sign uses an empty string
    // in its place. For type 1 and news "n9" the sign is md5("1n9" + deviceId + APP_ID + time).
    val user_id = ZJSApplication.getInstance().getUserInfo().user_id
    val deviceId = getDeviceId()
    val time = Utils.currentTimestamp()
    val appid = ConstanceValue.APP_ID
    val sign = WebHelper.md5("${user_id ?: ""}$type$news_id$deviceId$appid$time")
    // Only errors are logged; a successful response is ignored.
    Api.services.addShareCount(user_id, type, news_id, deviceId, appid, time, sign)
            .subscribeIoObserveMain()
            .subscribeBy(onError = { LogUtils.logError(it.message.toString()) })
}

/**
 * The helpers above for callers that name them on UserUtils.
 */
object UserUtils {
    @JvmStatic
    fun getDeviceId(): String = com.torvenia.zjs.utils.getDeviceId()

    @JvmStatic
    fun isLoggedIn(): Boolean = com.torvenia.zjs.utils.isLoggedIn()

    @JvmStatic
    fun isCertified(): Boolean = com.torvenia.zjs.utils.isCertified()

    @JvmStatic
    fun hasMobile(): Boolean = com.torvenia.zjs.utils.hasMobile()

    @JvmStatic
    fun hasUserId(): Boolean = com.torvenia.zjs.utils.hasUserId()

    @JvmStatic
    @JvmOverloads
    fun queryUserInfo(token: String, function: (() -> Unit)? = null, finishFunction: (() -> Unit)? = null) =
        com.torvenia.zjs.utils.queryUserInfo(token, function, finishFunction)

    @JvmStatic
    fun invokeCallback(function: (() -> Unit)? = null) = com.torvenia.zjs.utils.invokeCallback(function)

    @JvmStatic
    fun saveToken(token: String) = com.torvenia.zjs.utils.saveToken(token)

    @JvmStatic
    fun logout(activity: Activity) = com.torvenia.zjs.utils.logout(activity)

    @JvmStatic
    @JvmOverloads
    fun addRewardPoint(type: Int, infoId: String? = null, callback: ((pointValue: Int) -> Unit)? = null) =
        com.torvenia.zjs.utils.addRewardPoint(type, infoId, callback)

    @JvmStatic
    fun addShareCount(news_id: String, type: Int) = com.torvenia.zjs.utils.addShareCount(news_id, type)
}
