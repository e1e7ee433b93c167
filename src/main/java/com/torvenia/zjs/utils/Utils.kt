package com.torvenia.zjs.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.RequestOptions
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.common.extentions.formatCount as formatTenThousands
import com.torvenia.common.utils.DateFormatUtils
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import java.io.File
import java.net.URLEncoder

/**
 * The app's helpers: Glide presets, request timestamps, the login and phone gates, formatting.
 */
object Utils {
    /** Pictures in lists and pages, with the default placeholder. */
    @JvmField
    val defaultOptions: RequestOptions = RequestOptions().placeholder(R.drawable.default_image).error(R.drawable.default_image)

    @JvmField
    val glideOptions: RequestOptions = defaultOptions

    @JvmField
    val requestOptions: RequestOptions = defaultOptions

    /** A user's round avatar. */
    @JvmField
    val userHeaderOptions: RequestOptions = RequestOptions.circleCropTransform().placeholder(R.drawable.default_user_portrait).error(R.drawable.default_user_portrait)

    @JvmField
    val logoOptions: RequestOptions = userHeaderOptions

    @JvmField
    val channelHeaderOptions: RequestOptions = userHeaderOptions

    @JvmField
    val launcherOptions: RequestOptions = RequestOptions().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)

    /** The timestamp requests are signed with, in milliseconds. */
    @JvmStatic
    fun currentTimestamp(): String = System.currentTimeMillis().toString()

    @JvmStatic
    fun getTimestamp(): String = currentTimestamp()

    @JvmStatic
    fun getSecondTimestamp(): String = (System.currentTimeMillis() / 1000).toString()

    /** True with a login; without one the login page opens and false is returned. */
    @JvmStatic
    fun checkLogin(context: Context?): Boolean {
        if (ZJSApplication.instance.getToken().isNotEmpty()) return true
        ARouter.getInstance().build("/login/Login").navigation(context)
        return false
    }

    /** True with a login and a bound phone; otherwise the login page opens, or a dialog offers the phone binding page. */
    @JvmStatic
    fun checkBindPhone(activity: Activity?): Boolean {
        if (!checkLogin(activity)) return false
        if (!ZJSApplication.instance.userInfo.mobile.isNullOrEmpty()) return true
        activity?.let {
            DefaultConfirmDialog(it).apply {
                setMessageText(R.string.bind_phone_and_chat)
                setPositiveButton(R.string.to_bind, ChangeMobileClickListener().also { l -> l.activity = it as FragmentActivity })
                setNegativeButton(R.string.talk_later) { dialog, _ -> dialog.dismiss() }
                show()
            }
        }
        return false
    }

    @JvmStatic
    fun urlEncode(value: String?): String = URLEncoder.encode(value ?: "", "UTF-8")

    /** Seconds as mm:ss. */
    @JvmStatic
    fun formatMinutesSeconds(seconds: Long): String = DateFormatUtils.format(seconds)

    /** Seconds as hh:mm:ss (mm:ss under an hour, with days past one). */
    @JvmStatic
    fun formatHoursMinutesSeconds(seconds: Long): String = DateFormatUtils.formatDuration(seconds)

    @JvmStatic
    fun formatDuration(seconds: Long): String = DateFormatUtils.formatDuration(seconds)

    /** 12345 as 1.2W. */
    @JvmStatic
    fun formatCount(count: Int): String = formatTenThousands(count)

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(context: Context): Int = context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    @JvmStatic
    fun installApk(context: Context, file: File) {
        context.startActivity(Intent(Intent.ACTION_VIEW)
            .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    fun installApkWithProvider(context: Context, authority: String, file: File) {
        context.startActivity(Intent(Intent.ACTION_VIEW)
            .setDataAndType(FileProvider.getUriForFile(context, authority, file), "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }
}
