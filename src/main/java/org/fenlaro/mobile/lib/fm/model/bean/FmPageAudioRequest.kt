/*
 * Paged audio query for one fmActivityId, with a sort value and a search key.
 */
package org.fenlaro.mobile.lib.fm.model.bean

data class FmPageAudioRequest(
    val pageNum: Int,
    val length: Int,
    val fmActivityId:String,
    val sort:Int,
    val searchKey:String
)
