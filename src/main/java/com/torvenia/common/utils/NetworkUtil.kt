/*
 * Answers from the active network reported by ConnectivityManager, with -1 meaning none is
 * connected.
 */
package com.torvenia.common.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    private fun Context.connectivity() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** The type of the active network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ...), -1 without one. */
    @JvmStatic
    fun activeNetworkType(context: Context): Int {
        val info = context.connectivity().activeNetworkInfo
        // A network still connecting counts as none.
        return if (info != null && info.isConnected) info.type else -1
    }

    /**
     * A null context counts as offline.
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = context != null && activeNetworkType(context) != -1

    /**
     * Same answer as isNetworkAvailable.
     */
    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean = isNetworkAvailable(context)

    /**
     * Mobile data or no network gives false.
     */
    @JvmStatic
    fun isWifiConnected(context: Context): Boolean = activeNetworkType(context) == ConnectivityManager.TYPE_WIFI
}
