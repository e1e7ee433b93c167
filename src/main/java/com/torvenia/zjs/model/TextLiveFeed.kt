/*
 * Wraps a reassignable reference to a non-null list of TextLiveItem fragments.
 */
package com.torvenia.zjs.model

data class TextLiveFeed(
    var fragmentList: List<TextLiveItem>
)
