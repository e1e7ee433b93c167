/*
 * Paging parameters plus a search key for keyword queries.
 */
package org.fenlaro.mobile.lib.fm.model.bean

data class FmPageSearchRequest(
    val pageNum: Int,
    val length: Int,
    val searchKey: String
)
