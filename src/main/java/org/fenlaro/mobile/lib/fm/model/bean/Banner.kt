/*
 * Holds one banner entry with its ordering and content target.
 */
package org.fenlaro.mobile.lib.fm.model.bean

data class Banner(
    val title: String,
    val imageUrl: String,
    val sort: Int,
    val contentType: Int,
    val contentId: String
)
