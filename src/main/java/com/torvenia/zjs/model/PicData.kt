/*
 * One page of pictures, where list may be null, plus the page count.
 */
package com.torvenia.zjs.model

data class PicData(val list:List<PicInfo>?,val totalPages:Int)
