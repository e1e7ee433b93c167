package com.torvenia.zjs.testsupport

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.activity.MainActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServerRule
import java.net.URL
import java.time.Duration

private val shown = mutableListOf<ActivityController<*>>()

/** Builds and shows the screen; closeScreens() takes it down with its EventBus and LiveEventBus subscriptions. */
fun <T : Activity> show(type: Class<T>, intent: android.content.Intent? = null): ActivityController<T> =
    Robolectric.buildActivity(type, intent).setup().also { shown += it }

/** Closes, last first, the screens that show() and started() opened. */
fun closeScreens() {
    shown.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
    shown.clear()
}

/** Takes the screen to the background and back, as when the user returns to it. */
fun reshow(screen: Activity) {
    shown.first { it.get() === screen }.pause().resume()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The main screen on its Me tab (the personal center), as the user opens it. */
fun openMeTab(): ActivityController<MainActivity> {
    // As in a fresh start: no sticky event (an opened link, say) left behind by an earlier test's screens.
    EventBus.getDefault().removeAllStickyEvents()
    val main = show(MainActivity::class.java)
    main.get().findViewById<View>(R.id.tab_mine).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return main
}

/** The activity that [from] started next, of the class expected, built and shown as the system would. */
fun <T : Activity> started(from: Activity, type: Class<T>): T {
    awaitMain { shadowOf(from).peekNextStartedActivity() != null }
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component?.className)
    return show(type, intent).get()
}

/** Hands the finished [callee]'s result back to the [caller] that started it for one. */
fun returnResult(caller: Activity, callee: Activity) {
    shadowOf(caller).receiveResult(callee.intent, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Types an SMS code into the four boxes of a code screen (VerifyCodeView), one digit each. */
fun typeCode(screen: Activity, code: String) {
    listOf(R.id.et_input_1, R.id.et_input_2, R.id.et_input_3, R.id.et_input_4).forEachIndexed { i, id ->
        screen.findViewById<EditText>(id).setText(code[i].toString())
    }
}

/** The stand-in server's answer to a GET, as the app's server gives it to any client. */
fun serverGet(server: StubServerRule, path: String): JsonObject =
    JsonParser.parseString(URL(server.url() + path).readText()).asJsonObject
