/*
 * Label text with fill, text and stroke colours; stroke defaults white.
 */
package com.torvenia.zjs.utils

import android.graphics.Color

data class Tag(
    val tagName:String,
    val tagColor:Int,
    val textColor:Int,
    val strokeColor:Int = Color.WHITE
)
