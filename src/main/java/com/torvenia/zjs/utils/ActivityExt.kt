@file:JvmName("ActivityExt")

package com.torvenia.zjs.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.torvenia.common.utils.BaseApp
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Lets content sit behind a transparent status bar. From API 21 the window draws the bar in a
 * transparent color. On 19 and 20 the translucent flag is used instead. Below 19 only fullscreen
 * is cleared.
 */
fun FragmentActivity.setStatusTransparent() {
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    val build = android.os.Build.VERSION.SDK_INT
    if (build >= 21) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // This assignment replaces every earlier visibility flag. Content is laid out under the
        // status bar, with stable insets.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    } else if (build >= 19) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}

/** The status bar hides while a video's controls hide, and shows again with them. */
fun Activity.hideStatusBar() = window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

fun Activity.showStatusBar() = window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

/** Loads the page ahead, so that it opens at once when it is asked for (a video's share ad). */
fun Activity.loadUrl(url: String) = android.webkit.WebView(this).loadUrl(url)

/**
 * 清除友盟分享信息
 */
fun Activity.clearUMengInfo() {
    // Removes stored authorization for each of the four share platforms. With a null listener the
    // results are not reported.
    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.SINA, null)
    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, null)
    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null)
    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN_CIRCLE, null)
}

/**
 * 选择图片
 */
fun Activity.openImageChooserActivity() {
    //Create an Intent with action as ACTION_GET_CONTENT
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)

    // Sets the type as image/*. This ensures only components of type image are selected
    intent.type = "image/*"
    // Launching the Intent
    startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000)
}

/**
 * 设置状态栏文字颜色是否为深色，按应用当前是否为夜间模式决定
 */
fun FragmentActivity.setDarkStatusIcon(isDark: Boolean) {
    // The flags follow the app's night mode. In day mode both light flags are added. In night mode
    // both are cleared. Other visibility bits are kept.
    val isLight = !BaseApp.INSTANCE.isNightMode()
    val currentApiVersion = Build.VERSION.SDK_INT
    // Below M the visibility is left unchanged.
    if (currentApiVersion >= Build.VERSION_CODES.M) {
        val decorView = window.decorView
        var vis = decorView.systemUiVisibility
        vis = if (isLight) {
            vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else {
            vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
        decorView.systemUiVisibility = vis

    }

}
