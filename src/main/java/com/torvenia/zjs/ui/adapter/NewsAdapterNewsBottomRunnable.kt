/*
 * Hides the time TextView whenever its text wraps past one line.
 */
package com.torvenia.zjs.ui.adapter

import android.view.View
import android.widget.TextView

internal class NewsAdapterNewsBottomRunnable(private val tvTime: TextView) : Runnable {
     override fun run() {
        // getLineCount is 0 before layout, so the view stays visible unless it has already been
        // laid out.
        if (tvTime.getLineCount() > 1) {
            tvTime.visibility = View.GONE
        }
    }
}
