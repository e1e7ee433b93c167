/*
 * Paging parameters only: a page number and a page length.
 */
package org.fenlaro.mobile.lib.fm.model.bean

data class FmPageRequest(
    val pageNum: Int,
    val length: Int
)
