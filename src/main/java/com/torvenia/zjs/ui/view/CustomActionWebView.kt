package com.torvenia.zjs.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import org.json.JSONArray

/**
 * A web view whose text-selection menu, once initActionMode is called, offers the screen's own
 * actions (setActionList) instead of the system's. Choosing one reads the selected text from the
 * page and hands it, with the action's title, to the ActionSelectListener.
 */
class CustomActionWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    interface ActionSelectListener {
        fun onActionSelected(title: String, selectText: String)
    }

    private var actions: List<String> = emptyList()
    private var listener: ActionSelectListener? = null
    private var customActions = false
    private var actionMode: ActionMode? = null

    fun setActionList(list: List<String>) {
        actions = list
    }

    fun setActionSelectListener(listener: ActionSelectListener) {
        this.listener = listener
    }

    /** From now on a text selection shows the action list. */
    fun initActionMode() {
        customActions = true
    }

    /** Closes the selection menu if it shows, and stops offering the action list. */
    fun releaseActionMode() {
        actionMode?.finish()
        actionMode = null
        customActions = false
    }

    override fun startActionMode(callback: ActionMode.Callback?): ActionMode? =
        super.startActionMode(if (customActions) ActionCallback(callback) else callback)

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? =
        super.startActionMode(if (customActions) ActionCallback(callback) else callback, type)

    private fun onAction(title: String) {
        evaluateJavascript("window.getSelection().toString()") { result ->
            // The result comes JSON-encoded ("\"text\""), or as null when nothing is selected.
            val text = if (result == null || result == "null") "" else JSONArray("[$result]").getString(0)
            listener?.onActionSelected(title, text)
            evaluateJavascript("window.getSelection().removeAllRanges()", null)
        }
        releaseActionMode()
        customActions = true
    }

    private inner class ActionCallback(private val system: ActionMode.Callback?) : ActionMode.Callback2() {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            actionMode = mode
            fill(menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            fill(menu)
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            onAction(item.title.toString())
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            system?.onDestroyActionMode(mode)
        }

        override fun onGetContentRect(mode: ActionMode, view: View, outRect: Rect) {
            // The system's callback knows where the selection is; the menu floats beside it.
            (system as? ActionMode.Callback2)?.onGetContentRect(mode, view, outRect)
                ?: super.onGetContentRect(mode, view, outRect)
        }

        private fun fill(menu: Menu) {
            menu.clear()
            actions.forEachIndexed { index, title -> menu.add(0, index, index, title) }
        }
    }
}
