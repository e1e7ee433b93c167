/*
 * Holds one keyword string; the keyword stays mutable after construction.
 */
package com.torvenia.zjs.model

data class HotInfo(var keyword: String)
