package com.torvenia.zjs

import com.amap.api.location.AMapLocationClient
import com.amap.api.services.core.ServiceSettings
import com.tencent.bugly.crashreport.CrashReport
import com.tendcloud.tenddata.TalkingDataSDK
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.NetworkUtil
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.database.ZJSDatabase
import com.torvenia.zjs.model.UserInfo
import cn.jpush.android.api.JPushInterface
import io.rong.imlib.RongIMClient

class ZJSApplication : BaseApp() {

    companion object {
        private lateinit var app: ZJSApplication

        @get:JvmName("instance")
        val instance: ZJSApplication get() = app

        @JvmStatic
        fun getInstance(): ZJSApplication = app

        @JvmStatic
        fun getShared(): ZJSApplication = app

        const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"
        const val TALKING_DATA_APP_ID = "YOUR_TALKING_DATA_APP_ID"
        const val RONG_APP_KEY = "YOUR_RONG_APP_KEY"
    }

    /** The logged-in user; an empty UserInfo without a login. getUserInfo(token) restores it after a restart. */
    private var user: UserInfo = UserInfo()
    var userInfo: UserInfo
        @JvmName("userInfoValue") get() = user
        @JvmName("userInfoValue") set(value) {
            user = value
        }

    fun getUserInfo(): UserInfo = user
    fun setUserInfo(value: UserInfo) {
        user = value
    }

    /** The login token under the name most screens read it by: set at login, cleared at logout. */
    var sessionToken: String
        @JvmName("sessionTokenValue") get() = getToken()
        @JvmName("sessionTokenValue") set(value) = setToken(value)

    fun getSessionToken(): String = getToken()
    fun setSessionToken(value: String) = setToken(value)

    /** The RongCloud chat token of the live rooms (rongCloud/getCloudToken), apart from the login token. */
    var rongCloudToken: String = ""

    /** The cached access token of the Baidu AI services (ChatbotPresenter). */
    private var baiduAccessToken: String = ""

    /** The channel version changed on the server: home channels are synchronised from it. */
    var isChannelSyncNeeded: Boolean = false

    /** The default home channel is still to be reset from the server's channels. */
    var needResetDefaultChannel: Boolean = true

    override fun onCreate() {
        app = this
        super.onCreate()
        ConstanceValue.initEnvironment(this)
        if (isPrivacyAccepted()) initSdks()
    }

    override fun getAppName(): String = getString(R.string.app_name)

    /** The token is cleared by BaseApp.logout; the user goes with it. */
    override fun onLogout() {
        userInfo = UserInfo()
    }

    // Other names the code uses for logging out
    fun clearLoginState() = logout()
    fun clearSession() = logout()
    fun clearUserData() = logout()
    fun clearLogin() = logout()
    fun clearLoginInfo() = logout()
    fun deleteUserInfo() = logout()
    fun clearUserSession() = logout()
    fun clearToken() = logout()
    fun clearLoginData() = logout()
    fun clearUserState() = logout()

    // Other names of the login token, sent as the token parameter of requests (BaseApp's getToken() is the JVM name)
    val token: String @JvmName("tokenValue") get() = getToken()
    fun getUserToken(): String = getToken()
    fun getAccount(): String = getToken()
    val accessToken: String get() = getToken()
    val loginToken: String get() = getToken()
    val accessKey: String get() = getToken()
    val deviceToken: String get() = getToken()

    override fun getLoginUserId(): String = userInfo.user_id ?: ""

    /** Context has a getUserId() of its own: Java calls getLoginUserId(). */
    val userId: String @JvmName("userIdValue") get() = getLoginUserId()

    fun getUserName(): String = userInfo.nickname ?: ""

    fun getBaiduAccessToken(): String = baiduAccessToken
    fun setBaiduAccessToken(token: String) {
        baiduAccessToken = token
    }

    fun needsChannelSync(): Boolean = isChannelSyncNeeded
    fun markChannelSyncNeeded(needed: Boolean) {
        isChannelSyncNeeded = needed
    }

    fun needsChannelReload(): Boolean = needResetDefaultChannel

    val version: String get() = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    val version2: String get() = version
    @Suppress("DEPRECATION")
    val versionCode2: Int get() = packageManager.getPackageInfo(packageName, 0).versionCode

    val equipmentType: String get() = android.os.Build.MODEL
    val equipmentType2: String get() = equipmentType

    val screenWidth2: Int get() = resources.displayMetrics.widthPixels
    val screenSize2: String get() = "${resources.displayMetrics.widthPixels}*${resources.displayMetrics.heightPixels}"
    fun getScreenSize(): String = screenSize2

    fun isNetworkAvailable(): Boolean = NetworkUtil.isNetworkAvailable(this)
    fun isWifiConnected(): Boolean = NetworkUtil.isWifiConnected(this)

    /** Videos in lists start by themselves on Wi-Fi only. */
    fun isAutoPlay(): Boolean = isWifiConnected()

    fun getUnreadMessageCount(): Int = ZJSDatabase.getInstance(this).messageDao().getUnreadCount()

    /** The class type of a dynamic the user publishes: 1, an ordinary user's. */
    fun getClassType(): Int = 1

    fun setCrashReportUser() {
        CrashReport.setUserId(getLoginUserId())
    }

    fun isPrivacyAccepted(): Boolean = SharedPreferencesMgr.getBoolean(ConstanceValue.userPrivacyAgreedKey, false)

    fun onPrivacyAccepted() {
        SharedPreferencesMgr.setBoolean(ConstanceValue.userPrivacyAgreedKey, true)
        initSdks()
    }

    /** Modules and outside SDKs start only once the user has accepted the privacy policy. */
    private fun initSdks() {
        initModules()
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        ServiceSettings.updatePrivacyShow(this, true, true)
        ServiceSettings.updatePrivacyAgree(this, true)
        CrashReport.initCrashReport(this, BUGLY_APP_ID, isDebug())
        TalkingDataSDK.init(this, TALKING_DATA_APP_ID, "default", "")
        JPushInterface.init(this)
        RongIMClient.init(this, RONG_APP_KEY)
    }
}
