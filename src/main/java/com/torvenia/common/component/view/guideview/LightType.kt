package com.torvenia.common.component.view.guideview

/**
 * How GuideView shows the view it points at through its dim layer: a clear rectangle, circle or
 * oval over it, or a copy of the view's own image drawn on top.
 */
enum class LightType {
    Rectangle, Circle, Oval, Image
}
