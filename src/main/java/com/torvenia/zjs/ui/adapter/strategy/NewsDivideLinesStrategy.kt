/*
 * Shows or hides all the given views together, based on a flag and a bit check on data.
 */
package com.torvenia.zjs.ui.adapter.strategy

import android.view.View
import com.torvenia.common.utils.isBitSet

class NewsDivideLinesStrategy : Strategy {

    override fun applyVisibility(data: Int, isShowDivideLine: Boolean?, vararg views: View) {
        var visible = true
        // A null isShowDivideLine counts as false, so the views stay visible.
        if (isShowDivideLine == true && data.isBitSet(1)) {
            visible = false
        }
        views.forEach {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

}
