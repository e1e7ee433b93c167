/*
 * Wraps a page of pictures with a status code and an optional message.
 */
package com.torvenia.zjs.model

data class PicResult(val status:Int,val msg:String?,val data:PicData)
