package com.torvenia.zjs.testsupport

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.common.utils.Base64Utils
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.presenter.LoginPresenter
import com.torvenia.zjs.ui.activity.MainActivity
import com.torvenia.zjs.utils.RSAUtils
import com.torvenia.zjs.view.ILoginView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServerRule
import java.net.URL
import java.time.Duration

/**
 * A user's way into a news item: the main screen, a channel tab of the home tab, a row of its list. Each screen
 * opened is destroyed by [close], and with it its subscriptions.
 */
class NewsFromMain {
    private val opened = mutableListOf<ActivityController<out Activity>>()
    private lateinit var main: Activity

    fun close() = opened.asReversed().forEach { it.pause().stop().destroy() }

    /** Taps the channel's tab and the row titled [title]; returns the screen the row starts, set up. */
    fun open(channel: String, title: String): Activity {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
        main = start(Intent(ZJSApplication.getInstance(), MainActivity::class.java))
        awaitMain { main.findText(channel) != null }
        tap(main.findText(channel)!!)
        main.settle()
        awaitMain { main.scrollTo(title) != null }
        tap(main.scrollTo(title)!!)
        return next(main)
    }

    /** The screen the activity started last, set up as the host would. */
    fun next(from: Activity): Activity = start(shadowOf(from).nextStartedActivity)

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()
    }
}

fun Activity.texts(): List<String> = texts(window.decorView)

/** The shown text view with exactly this text, preferring one on the screen (a pager's other pages lie beside it). */
fun Activity.findText(text: String): TextView? {
    val found = mutableListOf<TextView>()
    fun walk(v: View) {
        if (v is TextView && v.text.toString() == text && v.isShown) found += v
        if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
    }
    walk(window.decorView)
    return found.firstOrNull { it.getGlobalVisibleRect(Rect()) } ?: found.firstOrNull()
}

/**
 * Lets a second pass and draws a frame: a pager scrolls to the page of a tapped tab in its drawing pass, which the
 * host runs only when asked.
 */
fun Activity.settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    val root = window.decorView
    repeat(2) { root.draw(Canvas(Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888))) }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The row titled so in a list on the screen, scrolled into view: a list lays out only the rows it shows. */
fun Activity.scrollTo(text: String): TextView? {
    findText(text)?.let { if (it.getGlobalVisibleRect(Rect())) return it }
    val lists = mutableListOf<RecyclerView>()
    fun walk(v: View) {
        if (v is RecyclerView && v.isShown && v.getGlobalVisibleRect(Rect())) lists += v
        if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
    }
    walk(window.decorView)
    for (list in lists) for (position in 0 until (list.adapter?.itemCount ?: 0)) {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        findText(text)?.let { if (it.getGlobalVisibleRect(Rect())) return it }
    }
    return null
}

/** Clicks the view, or the nearest view above it that listens for clicks (a row, a tab). */
fun tap(view: View) {
    var v: View? = view
    while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
    checkNotNull(v) { "nothing listens for a tap on $view" }.performClick()
    awaitMain { true }
}

/** The stand-in server's answer to a GET of the path (with its query), as the app reads it. */
fun StubServerRule.get(path: String): JsonObject = JsonParser.parseString(URL(url() + path).readText()).asJsonObject

/** Logs the mobile in through the app's own SMS code login against the stand-in server. */
fun logIn(server: StubServerRule, mobile: String) {
    val app = ZJSApplication.getInstance()
    var done = false
    val view = object : ILoginView {
        override fun showLoginResult(mobile: String, type: Int, flag: Boolean) {}
        override fun onUserNotRegistered(mobile: String, type: Int) {}
        override fun onCodeVerified(phone: String, code: String) {}
        override fun onBindMobileRequired() {}
        override fun onLoginFinished() { done = true }
        override fun onLoginFailed() {}
        override fun showLoginError(msg: String?) {}
        override fun showUsernameError(msg: String?) {}
        override fun showLoginSucceeded() {}
        override fun showCaptchaError(msg: String?) {}
        override fun onRegisterSuccess(token: String) {}
    }
    val presenter = LoginPresenter(view)
    val key = RSAUtils.loadPublicKey(app.assets.open("zjsapp.pem"))
    presenter.getSMS(Base64Utils.encode(RSAUtils.encrypt("{'mobile':'$mobile','type':'2'}".toByteArray(), key)))
    awaitMain { server.server().smsCode(mobile, 2) != null }
    presenter.loginByCode(mobile, 0, server.server().smsCode(mobile, 2), 2)
    awaitMain { done && app.userInfo.mobile == mobile }
}
