package com.torvenia.zjs.testsupport

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.MD5Util
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.News
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.ui.activity.MainActivity
import com.torvenia.zjs.ui.view.customDialog.UniversalMenuBottomDialog
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Logs in with a password through the app's own services, and keeps the token and the user where the login screen puts them. */
fun logIn(mobile: String, password: String) {
    val app = ZJSApplication.getInstance()
    val time = System.currentTimeMillis().toString()
    val pwd = MD5Util.md5(password)
    val token = Api.services.loginByPwd(mobile, pwd, ConstanceValue.APP_ID, time, MD5Util.md5(mobile + pwd + ConstanceValue.APP_ID + time))
        .blockingFirst().data!!.token
    app.setToken(token)
    app.setUserInfo(Api.services.getUserInfo(token, ConstanceValue.APP_ID, time, MD5Util.md5(token + ConstanceValue.APP_ID + time)).blockingFirst().data!!)
}

/** awaitMain with the clock moving a frame each turn, so that views lay out and animations end as on a device. */
fun awaitShown(condition: () -> Boolean) = awaitMain {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    condition()
}

/** The texts shown under a view, RecyclerView rows included. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The shown view under root that holds exactly this text. */
fun viewWithText(root: View, text: String): View? = when {
    root is TextView && root.isShown && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
    else -> null
}

/** Taps the text where the user sees it: on the view that takes the tap (the text's own, or the first clickable around it). */
fun tapText(root: View, text: String) {
    // a list shows its new rows at its next frame
    repeat(50) { if (viewWithText(root, text) == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
    var view: View = viewWithText(root, text) ?: error("no \"$text\" shown: ${texts(root)}")
    while (!view.isClickable && view.parent is View) view = view.parent as View
    view.performClick()
}

/** The share sheet (UniversalMenuBottomDialog) the screen shows, once it shows. */
fun FragmentActivity.shareSheet(): View {
    var sheet: View? = null
    awaitShown {
        sheet = supportFragmentManager.fragments.filterIsInstance<UniversalMenuBottomDialog>().firstOrNull()
            ?.dialog?.takeIf { it.isShowing }?.window?.decorView
        sheet != null
    }
    return sheet!!
}

/** Screens a test opened, closed after it in reverse order (their EventBus and LiveData observers go with them). */
class Screens {
    private val opened = mutableListOf<ActivityController<out Activity>>()

    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()

    /** The screen the activity started last, opened as the system would. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: error("no screen started")
        check(intent.component!!.className == type.name) { "started ${intent.component!!.className}" }
        return Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    fun closeAll() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
}

/** Waits for the shown news list (the home tab's channel) to hold the title, scrolls its row into view and returns it. */
fun Activity.newsRow(title: String): View {
    var row: View? = null
    awaitShown {
        for (list in findAllLists(window.decorView)) {
            val adapter = list.adapter as? BaseQuickAdapter<*, *> ?: continue
            val index = adapter.data.indexOfFirst { (it as? News)?.title == title }
            if (index >= 0) {
                list.scrollToPosition(index + adapter.headerLayoutCount)
                row = list.findViewHolderForAdapterPosition(index + adapter.headerLayoutCount)?.itemView
            }
        }
        row != null
    }
    return row!!
}

private fun findAllLists(view: View): List<RecyclerView> = when (view) {
    is RecyclerView -> if (view.isShown) listOf(view) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { findAllLists(view.getChildAt(it)) }
    else -> emptyList()
}
