/*
 * Builds a full-screen popup that holds a RecyclerView of filter menus, dropped below an anchor
 * view. attachTo inflates the content and creates the popup, so it must precede show and any item
 * click or width callback. setMenus only touches the lazily built adapter and can run earlier.
 * Clicking the content area outside the rows dismisses the popup.
 */
package com.torvenia.zjs.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.zjs.R

class FilterSpinner(private val context: Context, var clickListener: FilterClickListener? = null) {

    private val adapter by lazy(FilterAdapterInitializer(this))

    internal lateinit var contentView: View

    internal lateinit var popupWindow: PopupWindow

    private lateinit var anchor: View

    fun attachTo(view: View) {
        anchor = view
        // Calling attachTo again replaces the content view and popup while reusing the same
        // adapter.
        contentView = View.inflate(context, R.layout.layout_filter_spinner, null)
        contentView.setOnClickListener(SpinnerDismissListener(this))
        contentView.findViewById<RecyclerView>(R.id.rv_menu).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FilterSpinner.adapter
        }
        // The popup fills the screen and is focusable, so it takes touches until dismissed.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
    }

    fun setMenus(menus: List<FilterMenu>) = adapter.setNewData(menus.toMutableList())

    fun show() = popupWindow.showAsDropDown(anchor)

    fun release() {
        // The check lets release run even if attachTo never did.
        if (::popupWindow.isInitialized) popupWindow.dismiss()
    }
}
