/*
 * A shared contract for rules that set the visibility of several views from an int and an optional
 * flag.
 */
package com.torvenia.zjs.ui.adapter.strategy

import android.view.View

interface Strategy {

    fun applyVisibility(data: Int, isShowDivideLine: Boolean?, vararg views: View)
}
