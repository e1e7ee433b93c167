package com.torvenia.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import android.text.TextUtils
import androidx.multidex.MultiDexApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.view.skincompat.CustomViewInflater
import com.torvenia.common.module.ModuleConfig
import com.torvenia.common.utils.core.ActivityLifecycleCallbacksAdapter
import com.torvenia.common.utils.core.ActivityManager
import skin.support.SkinCompatManager

abstract class BaseApp : MultiDexApplication() {

    abstract fun getAppName(): String

    /** The night skin is on: nightModeKey holds anything but 1. */
    fun isNightMode(): Boolean = SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey, 1) != 1
    val isNight: Boolean get() = isNightMode()
    val isDay: Boolean get() = !isNightMode()
    fun isLight(): Boolean = !isNightMode()
    fun isDark(): Boolean = isNightMode()
    fun isDarkMode(): Boolean = isNightMode()
    fun isDarkTheme(): Boolean = isNightMode()

    /** The whole app is shown in gray (the skin mode the server gives at start is 1). */
    fun isGrayMode(): Boolean = isGraySkin

    fun isDebug(): Boolean = logEnable

    /** The logged-in user's id, null without a login (Context holds a hidden getUserId() of its own). */
    abstract fun getLoginUserId(): String?

    /** Forgets the logged-in user, as on an expired login. */
    open fun clearUserInfo() = logout()

    /** The photo picker shows only its album page, without tabs, on a device without a camera. */
    fun shouldHideTabs(): Boolean = !packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    companion object {
        @JvmStatic
        lateinit var INSTANCE: BaseApp
    }

    /**
     * Clears the token in memory and in storage before subclasses react in onLogout.
     */
    open fun logout() {
        setToken("")
        SharedPreferencesMgr.putString(ConstanceValue.TOKEN,token)
        onLogout()
    }

     abstract fun onLogout()
    /**
     * Read from manifest meta-data once, on first use; an absent ENV_LOG_ENABLE key gives false.
     */
    val logEnable by lazy {
        val applicationInfo = packageManager.getApplicationInfo(
            packageName,
            PackageManager.GET_META_DATA
        )
        applicationInfo.metaData.getBoolean("ENV_LOG_ENABLE")
    }

    private var skinMode = 0

    private var token ="";

    //注册 监听网络变化
    fun registerNetworkCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val connectivityManager =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val builder = NetworkRequest.Builder()
            val request = builder.build()
            val callback =
                NetworkCallbackImpl()
            connectivityManager?.registerNetworkCallback(request, callback)
        }
    }

    fun registerActivityCallbacks() {
        // Keeps ActivityManager.activities in step with activities being created and destroyed.
        registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksAdapter(
            createdCallback = { activity, _ ->
                ActivityManager.getActivities().add(activity)
            },
            destroyedCallback = { activity  ->
                ActivityManager.getActivities().remove(activity)
            }
        ))
    }


    override fun onCreate() {
        super.onCreate()
        // Assigned first so later initialisation, including BaseContext, can read INSTANCE.
        INSTANCE = this
        //1注册 Activity 生命周期回调
        registerActivityCallbacks()
        // 1初始化 SharedPreferences
        SharedPreferencesMgr.init(this,"zjs_data")
        //2赋值皮肤 是否置灰
        val savedSkinMode = SharedPreferencesMgr.getInt("skinMode",0)
        // Preferences must already be initialised, since setSkinMode writes the value back.
        setSkinMode(savedSkinMode)
        // Skin-aware activities inflate the app's skinnable widgets (and reload the saved skin).
        SkinCompatManager.withoutActivity(this).addInflater(CustomViewInflater())
        ModuleConfig.instance.preInitModules(this)
    }

    fun setSkinMode(skinMode: Int) {
        this.skinMode = skinMode
        SharedPreferencesMgr.putInt("skinMode",skinMode)
    }


    /**
     * Only skinMode 1 counts as gray; any other value is not.
     */
    val isGraySkin: Boolean
     get() = skinMode == 1

    fun setToken(_token : String) {
        this.token = _token
        SharedPreferencesMgr.putString(ConstanceValue.TOKEN,getToken())
    }

    /**
     * An empty in-memory token falls back to the persisted one, so the token survives a process
     * restart.
     */
    fun getToken() : String {
        return if (TextUtils.isEmpty(token)) {
            SharedPreferencesMgr.getString(ConstanceValue.TOKEN,"")
        }else {
            token
        }
    }

    // 模块初始化
    fun initModules() {
        if (logEnable) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ModuleConfig.instance.initModules(this)
        ARouter.init(this)
      registerNetworkCallback()
    }
}
