/*
 * Pairs an integer error code with its message text.
 */
package com.torvenia.zjs.model

data class DefaultBaiduError( val code:Int, val msg:String)
