/*
 * Holds an id, name, count, display flag and sort order as plain values.
 */
package com.torvenia.zjs.ugc.model.bean

data class SaveDynamicResp(
    val count: Int,
    val id: Int,
    val name: String,
    val showFlag: Int,
    val sort: Int
)
