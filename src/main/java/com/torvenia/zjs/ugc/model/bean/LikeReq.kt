/*
 * Wraps a single dynamic id, kept as a string, for one request.
 */
package com.torvenia.zjs.ugc.model.bean

data class LikeReq(
    val dynamicId: String
)
