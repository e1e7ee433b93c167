package com.torvenia.zjs.ui.view.tipmenu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A row of options popping up over a view (a comment): bindMenus ties it to the view, and a tap
 * on the view (trigger TRIGGER_CLICK) or a long press (TRIGGER_LONG_PRESS) first runs the click
 * listener, where callers refresh the options with updateMenus, then shows them above the view.
 * Choosing one closes the row and hands its index and the option to the PopupMenuListener.
 */
class TipMenu<T : IMenu>(private val context: Context, private val trigger: Int) {

    companion object {
        const val TRIGGER_LONG_PRESS = 1
        const val TRIGGER_CLICK = 2
    }

    private var menus: List<T> = emptyList()
    private var menuListener: PopupMenuListener<T>? = null
    private var clickListener: View.OnClickListener? = null
    private var popup: PopupWindow? = null

    fun bindMenus(anchor: View, menus: List<T>, listener: PopupMenuListener<T>) {
        this.menus = menus
        menuListener = listener
        if (trigger == TRIGGER_LONG_PRESS) {
            anchor.setOnLongClickListener {
                show(it)
                true
            }
        } else {
            anchor.setOnClickListener { show(it) }
        }
    }

    fun updateMenus(menus: List<T>) {
        this.menus = menus
    }

    /** Runs when the view is tapped (or long pressed), before the options show. */
    fun setOnClickListener(listener: View.OnClickListener) {
        clickListener = listener
    }

    private fun show(anchor: View) {
        clickListener?.onClick(anchor)
        if (menus.isEmpty()) {
            return
        }
        val density = context.resources.displayMetrics.density
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundColor(0xE6222222.toInt())
        }
        val window = PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        menus.forEachIndexed { index, menu ->
            row.addView(TextView(context).apply {
                text = menu.getMenuTitle()
                setTextColor(Color.WHITE)
                textSize = 14f
                val padding = (10 * density).toInt()
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    window.dismiss()
                    menuListener?.onMenuSelected(index, menu)
                }
            })
        }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2).also { anchor.getLocationInWindow(it) }
        val x = location[0] + (anchor.width - row.measuredWidth) / 2
        val y = location[1] - row.measuredHeight
        popup?.dismiss()
        popup = window
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x.coerceAtLeast(0), y.coerceAtLeast(0))
    }
}
