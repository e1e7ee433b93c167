package com.torvenia.common.component.photopicker.picker.widget

/**
 * Told by PhotoPickerView how many pictures are checked after each change.
 */
interface CheckStateListener {
    fun onCountChanged(count: Int)
}
