/*
 * Paging parameters for a picture list: the page size and the page number.
 */
package com.torvenia.zjs.model

data class PicRequest(val pageSize:Int,val pageNo:Int)
