/*
 * Chooses the axis along which combineBitmaps stacks its inputs.
 */
package com.torvenia.common.extentions

enum class CombineDirection {
    Vertical,
    Horizontal
}
