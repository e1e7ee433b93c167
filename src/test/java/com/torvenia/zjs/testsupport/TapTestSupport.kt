package com.torvenia.zjs.testsupport

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.presenter.LoginPresenter
import com.torvenia.zjs.view.ILoginView
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** The texts of the shown TextViews under the view, depth first. */
fun shownTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Waits (as awaitMain) until all the texts are shown under the view; a timeout names what the screen shows. */
fun awaitTexts(view: View, vararg texts: String) {
    try {
        awaitMain { shownTexts(view).containsAll(texts.toList()) }
    } catch (e: IllegalStateException) {
        throw AssertionError("${texts.toList()} not shown; the screen shows ${shownTexts(view)}", e)
    }
}

/** The first shown TextView under the view whose text is the given one, or null. */
fun findText(view: View, text: String): TextView? = when {
    view.visibility != View.VISIBLE -> null
    view is TextView -> view.takeIf { it.text.toString() == text }
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/** Waits until a row of the list shows the text, scrolling the list to each row in turn as a reader does. */
fun awaitRow(list: RecyclerView, text: String) {
    try {
        awaitMain {
            (0 until (list.adapter?.itemCount ?: 0)).any { position ->
                list.scrollToPosition(position)
                shadowOf(Looper.getMainLooper()).idle()
                findText(list, text) != null
            }
        }
    } catch (e: IllegalStateException) {
        throw AssertionError("no row shows \"$text\"; the list shows ${shownTexts(list)}", e)
    }
}

/** Taps the home screen's float button (the server's floatWindow) once its picture is there. */
fun tapHomeFloat(main: Activity) {
    val image = main.findViewById<ViewGroup>(R.id.fab_chatbot).getChildAt(0) as ImageView
    awaitMain { image.drawable != null || image.background != null }
    val time = SystemClock.uptimeMillis()
    image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
    image.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
}
