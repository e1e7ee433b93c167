package com.torvenia.common.component.view.guideview

import android.view.View
import android.view.ViewGroup

/**
 * Places the explanation view (guideView, or one inflated from layoutId) in the guide layer next
 * to the highlighted view, offset pixels away.
 */
abstract class LayoutStyle {
    @JvmField
    var guideView: View? = null

    @JvmField
    var layoutId: Int = 0

    @JvmField
    var offset: Int = 0

    abstract fun showGuideView(viewInfo: ViewInfo, parent: ViewGroup)
}
