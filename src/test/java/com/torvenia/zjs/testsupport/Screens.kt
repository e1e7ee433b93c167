package com.torvenia.zjs.testsupport

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.presenter.LoginPresenter
import com.torvenia.zjs.view.ILoginView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The shown view under root whose text is the given one (a TextView), or that matches. */
fun find(root: View, match: (View) -> Boolean): View? = when {
    root.isShown && match(root) -> root
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), match) }
    else -> null
}

fun withText(text: String): (View) -> Boolean = { it is TextView && it.text.toString() == text }

/** Taps the view with the text as a user does: the nearest of it and its parents that answers a tap. */
fun tap(root: View, text: String) {
    var view: View? = find(root, withText(text)) ?: error("no \"$text\" on the screen")
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    checkNotNull(view) { "\"$text\" answers no tap" }.performClick()
    awaitOn { true }
}

/** Opens the activity the given one started last, as the system would, and keeps it for closing. */
fun <T : Activity> next(from: Activity, type: Class<T>, opened: MutableList<ActivityController<*>>): T {
    val intent: Intent = shadowOf(from).nextStartedActivity ?: error("nothing started")
    check(intent.component?.className == type.name) { "started ${intent.component?.className}" }
    return Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()
}

/** The nearest of the view and its parents that is a row of a list (its parent is a RecyclerView). */
fun rowOf(view: View): View {
    var row = view
    while (row.parent !is RecyclerView) row = row.parent as View
    return row
}

fun dump(view: View, depth: Int = 0): String = "  ".repeat(depth) + view.javaClass.simpleName +
    (if (view.id > 0) " " + runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("?") else "") +
    " ${view.width}x${view.height} vis=${view.visibility}" + (if (view is TextView) " \"${view.text}\"" else "") + "\n" +
    (if (view is ViewGroup) (0 until view.childCount).joinToString("") { dump(view.getChildAt(it), depth + 1) } else "")

/**
 * Runs the main looper, its clock moving on as a device's does (delayed posts, frames, animations), until the
 * condition holds, at most 10 s; a timeout tells what the screen (root) shows.
 */
fun awaitOn(root: View? = null, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out" + (root?.let { "; the screen:\n" + dump(it) } ?: ""))
        Thread.sleep(10)
    }
}

/** Scrolls the list from its top down as a user does until the text shows, or to its end. */
fun reveal(list: RecyclerView, text: String) {
    list.scrollToPosition(0)
    awaitOn { true }
    repeat(30) {
        if (text in texts(list)) return
        list.scrollBy(0, list.height / 3)
        awaitOn { true }
    }
}
