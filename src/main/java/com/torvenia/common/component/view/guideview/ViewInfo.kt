package com.torvenia.common.component.view.guideview

/**
 * Where the highlighted view is, relative to the guide layer.
 */
class ViewInfo(@JvmField val left: Int, @JvmField val top: Int, @JvmField val width: Int, @JvmField val height: Int)
