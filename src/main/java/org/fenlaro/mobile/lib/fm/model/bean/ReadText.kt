/*
 * Immutable text item: content, cover URL, id, creation time, title.
 */
package org.fenlaro.mobile.lib.fm.model.bean

data class ReadText(
    val content: String,
    val coverImageUrl: String,
    val readTextId: String,
    val createdAt: String,
    val title: String
)
