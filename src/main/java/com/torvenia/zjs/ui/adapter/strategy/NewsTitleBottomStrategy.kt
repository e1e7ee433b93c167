/*
 * Shows the given views, but hides them when data.isBitSet(1) holds and keepVisible is false.
 */
package com.torvenia.zjs.ui.adapter.strategy

import android.view.View
import com.torvenia.common.utils.isBitSet

/**
 * @param keepVisible true:始终显示 views
 */
class NewsTitleBottomStrategy(private val keepVisible: Boolean) : Strategy {

    /**
     * isShowDivideLine is ignored here, so only data and keepVisible decide.
     */
    override fun applyVisibility(data: Int, isShowDivideLine: Boolean?, vararg views: View) {
        views.forEach {
            it.visibility = if (data.isBitSet(1) && !keepVisible) View.GONE else View.VISIBLE
        }
    }
}
