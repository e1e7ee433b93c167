/*
 * Reads facts about the running app and device: the version code from the package manager, the
 * current process name by matching this pid in the activity manager's process list, and an id from
 * system settings with fallbacks. The first two return a default instead of failing: 0 or an empty
 * string.
 */
package com.torvenia.common.utils

import android.app.ActivityManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.provider.Settings

/**
 * [Context.getPackageManager] 获取应用程序版本号。其中 Android 9 以上才支持 long 版 versionCode
 */
fun Context.getAppVersionCode(): Long {
    var versionCode = 0L
    try {
        val pi = packageManager.getPackageInfo(packageName, 0)
        // Android 9 and up gives the full long version code; older releases give an int widened to
        // long.
        versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pi.longVersionCode
        } else {
            pi.versionCode.toLong()
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }

    return versionCode
}

/**
 * 获取当前进程名
 */
fun Context.getCurrentProcessName(): String {
    val pid = Process.myPid()
    var processName = ""
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // A null process list counts as empty, so the name stays empty; if several entries match, the
    // last one wins.
    for (process in manager.runningAppProcesses ?: emptyList()) {
        if (process.pid == pid) {
            processName = process.processName
        }
    }
    return processName
}

fun ContentResolver.getDeviceId(): String {
    var id: String = Settings.System.getString(this, Settings.Secure.ANDROID_ID)
    // An empty settings value falls back to Build.SERIAL, then to a fixed text.
    if (id.isEmpty()) {
        id = Build.SERIAL
    }
    if (id.isEmpty()) {
        id = "unKnown"
    }
    return id
}
