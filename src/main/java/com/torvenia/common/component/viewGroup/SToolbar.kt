package com.torvenia.common.component.viewGroup

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.torvenia.common.R

/**
 * Title bar with a back button on the left and a menu button on the right, for pages drawn under
 * the status bar (give it the status bar height as top padding).
 */
class SToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    private val navButton = button(R.drawable.ic_toolbar_back, Gravity.START or Gravity.CENTER_VERTICAL)
    private val menuButton = button(R.drawable.ic_toolbar_menu, Gravity.END or Gravity.CENTER_VERTICAL)

    private fun button(icon: Int, gravity: Int): ImageView {
        val size = (48 * resources.displayMetrics.density).toInt()
        val padding = size / 4
        return ImageView(context).also {
            it.setImageResource(icon)
            it.setPadding(padding, padding, padding, padding)
            addView(it, LayoutParams(size, size, gravity))
        }
    }

    fun setOnNavClick(onClick: (View) -> Unit) {
        navButton.setOnClickListener(onClick)
    }

    fun setOnMenuClick(onClick: (View) -> Unit) {
        menuButton.setOnClickListener(onClick)
    }
}
