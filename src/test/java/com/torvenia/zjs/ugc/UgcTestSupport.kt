package com.torvenia.zjs.ugc

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torvenia.common.utils.CommonUtil
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.awaitMain
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubs.server.StubServerRule
import java.time.Duration
import java.net.HttpURLConnection
import java.net.URL

/** The texts on screen under the view. */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The view on screen under root that shows the text. */
fun shownText(root: View, text: String): TextView? = when {
    !root.isShown -> null
    root is TextView && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { shownText(root.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/** Waits for the texts on screen under root; on a timeout, says what the screen shows. */
fun awaitShown(root: View, vararg wanted: String) {
    try {
        awaitMain { texts(root).containsAll(wanted.toList()) }
    } catch (e: IllegalStateException) {
        throw AssertionError("waited for ${wanted.toList()} among ${texts(root)}", e)
    }
}

/** A user's pause between taps: the app drops a tap that comes within half a second of the one before. */
fun pause() {
    ReflectionHelpers.setStaticField(CommonUtil::class.java, "lastClickTime", 0L)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}

/** Waits for the text on screen under root and taps it. */
fun tap(root: View, text: String) {
    awaitShown(root, text)
    pause()
    shownText(root, text)!!.performClick()
}

/** Every fragment under the manager, nested ones included. */
fun allFragments(manager: FragmentManager): List<Fragment> =
    manager.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

/** What the stand-in server answers to the path, asked as the logged-in user. */
fun serverGet(server: StubServerRule, path: String): JsonObject {
    val connection = URL(server.url() + path).openConnection() as HttpURLConnection
    connection.setRequestProperty("token", ZJSApplication.getInstance().sessionToken)
    return JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
}

/** Waits for the text on screen under root and taps the list row that shows it. */
fun tapRow(root: View, text: String) {
    val row = rowOf(root, text)
    pause()
    row.performClick()
}

/** The list row on screen under root that shows the text. */
fun rowOf(root: View, text: String): View {
    awaitShown(root, text)
    var row: View = shownText(root, text)!!
    while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
    return row
}
