package com.torvenia.zjs.ui.view.geetest

import android.graphics.Color

/**
 * Colours of GTMView's progress track: the gray base and the accent drawn over it.
 */
class GOPColor {
    val backgroundColor = Color.parseColor("#FFDDDDDD")
    val accentColor = Color.parseColor("#FF6CC31D")
}
