package com.torvenia.common.component.view.guideview.style

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torvenia.common.component.view.guideview.LayoutStyle
import com.torvenia.common.component.view.guideview.ViewInfo

/**
 * Puts the given explanation view under the highlighted view, its left edge lined up with it and
 * offset pixels below.
 */
class BottomStyle(decor: View, offset: Int) : LayoutStyle() {
    init {
        guideView = decor
        this.offset = offset
    }

    override fun showGuideView(viewInfo: ViewInfo, parent: ViewGroup) {
        val view = guideView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = viewInfo.left
        lp.topMargin = viewInfo.top + viewInfo.height + offset
        parent.addView(view, lp)
    }
}
