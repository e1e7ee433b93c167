/*
 * Callback that reports a click on a child view and its row position.
 */
package com.torvenia.zjs.ui.adapter

import android.view.View

interface ItemChildClickListener {
    fun onItemChildClick(view: View, position: Int)
}
