/*
 * Context helpers for toasts, the clipboard, an empty-list placeholder view, and pixel sizes of
 * the screen and system bars. A ContextExt object lets Java call the same top-level functions
 * statically. Toasts go through ToastUtils, which takes string resources from the application
 * instance rather than from a caller's Context. The size helpers read system dimension resources
 * or display metrics, and they return 0 when a resource or theme attribute cannot be resolved.
 */
package com.torvenia.zjs.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication

import kotlinx.android.synthetic.main.layout_list_none.view.*

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.windowManager
import org.jetbrains.anko.wrapContent

fun Context.copyToClipBoard(url: String) {
    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText("url", url))
    // The confirmation goes through the top-level showToast(CharSequence) below, not through this
    // Context.
    showToast("已复制到剪贴板")
}

fun showToast(@StringRes resId: Int) {
    // The string is resolved through the application instance, so this needs no Context but does
    // need ZJSApplication.getInstance() to be available.
    ToastUtils.showToast(ZJSApplication.getInstance().getString(resId))
}

fun showToast(msg: CharSequence) {
    ToastUtils.showToast(msg)
}

/** The same, called on the message: a null or empty one shows nothing. */
@JvmName("showToastOf")
fun CharSequence?.showToast() = ToastUtils.showToast(this)

/**
 * 显示列表为空时的view
 * @param imgId 图
 * @param textId 文字
 * @param gravity 中间还是顶部 默认中间
 */
@JvmOverloads
fun Context.inflateEmptyView(@DrawableRes imgId: Int, @StringRes textId: Int, gravity: Int = Gravity.CENTER): View {

    // With a null parent the layout root's XML layout params are dropped, which is why the TOP
    // branch sets layoutParams itself.
    val emptyView = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_list_none, null)
    emptyView.empty_tips.text = getString(textId)
    val drawable = ContextCompat.getDrawable(this, imgId)
    // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
    // intrinsic size first; a null drawable leaves the tip without an image.
    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    emptyView.empty_tips.setCompoundDrawables(null, drawable, null, null)
    // Only TOP changes the layout: full width, wrapped height, and the tip centred horizontally
    // 60dp from the top. Any other gravity, CENTER included, keeps the XML layout.
    if (gravity == Gravity.TOP) {
        emptyView.layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        (emptyView.empty_tips.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
        (emptyView.empty_tips.layoutParams as FrameLayout.LayoutParams).topMargin = dp2px(60)
    }
    return emptyView
}

/**
 * dp转px
 */
fun Context.dp2px(dpvalue: Int): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel, so 3dp at density 1.5 gives 4.5 +
    // 0.5 = 5px.
    return (dpvalue * scale + 0.5f).toInt()
}

fun Context.getStatusBarHeight(): Int {
    var result = 0
    // The platform dimen is looked up by name; an identifier of 0 means it was not found and the
    // result stays 0.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
    }
    return result
}


/**
 * @return 返回获取当前设备的屏幕宽度
 */
fun Context.getScreenWidth(): Int {
    val metric = DisplayMetrics()
    // If there is no default display, the fresh DisplayMetrics keeps its zero fields and 0 is
    // returned.
    windowManager.defaultDisplay?.getMetrics(metric)
    return metric.widthPixels
}

/**
 * @return 返回获取当前设备的屏幕高度
 */
fun Context.getScreenHeight(): Int {
    val metric = DisplayMetrics()
    windowManager.defaultDisplay?.getMetrics(metric)
    return metric.heightPixels
}

/**
 * 获取NavigationBar的高度
 */
fun Context.getNavigationBarHeight(): Int {
    var result = 0
    val menuKey = ViewConfiguration.get(this).hasPermanentMenuKey()
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    // A device that reports a permanent menu key is treated as having no on-screen navigation bar,
    // so it gets 0.
    if (resourceId > 0 && !menuKey) {
        result = resources.getDimensionPixelSize(resourceId)
    }
    return result
}

fun Context.getDefaultActionBarHeight(): Int {
    var actionBarHeight = 0
    val tv = TypedValue()
    // Theme references are resolved, and the complex dimension is converted with the current
    // display metrics; a theme without actionBarSize yields 0.
    if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
    }
    return actionBarHeight
}

/**
 * The helpers above for callers that name them on ContextExt.
 */
object ContextExt {
    @JvmStatic
    fun showToast(@StringRes resId: Int) = com.torvenia.zjs.utils.showToast(resId)

    @JvmStatic
    fun showToast(msg: CharSequence) = com.torvenia.zjs.utils.showToast(msg)

    @JvmStatic
    fun copyToClipBoard(context: Context, url: String) = context.copyToClipBoard(url)

    /**
     * JvmOverloads gives Java callers both the three-argument form, with CENTER as the default,
     * and the four-argument form.
     */
    @JvmStatic
    @JvmOverloads
    fun inflateEmptyView(context: Context, @DrawableRes imgId: Int, @StringRes textId: Int, gravity: Int = Gravity.CENTER): View =
        context.inflateEmptyView(imgId, textId, gravity)

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = context.getStatusBarHeight()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.getScreenWidth()

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.getScreenHeight()

    @JvmStatic
    fun getDefaultActionBarHeight(context: Context): Int = context.getDefaultActionBarHeight()
}
