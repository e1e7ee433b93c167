/*
 * Mutable holder pairing a position with a progress value, defaulting to 0 and 100.
 */
package com.torvenia.zjs.ugc.ui.publish

data class SelectOption(
    var position: Int = 0,
    var progress: Int = 100
)
