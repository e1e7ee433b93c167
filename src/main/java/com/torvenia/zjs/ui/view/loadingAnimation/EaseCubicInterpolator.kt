package com.torvenia.zjs.ui.view.loadingAnimation

import android.view.animation.PathInterpolator

/**
 * Easing along the cubic Bézier curve from (0, 0) to (1, 1) with control points (x1, y1) and
 * (x2, y2), as CSS's cubic-bezier(): the loading dots' motion.
 */
class EaseCubicInterpolator(x1: Float, y1: Float, x2: Float, y2: Float) : PathInterpolator(x1, y1, x2, y2)
