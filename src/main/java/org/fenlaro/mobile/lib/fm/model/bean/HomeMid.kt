/*
 * Home-page block holding an id, a display name and one image URL.
 */
package org.fenlaro.mobile.lib.fm.model.bean

data class HomeMid(
    val blockId: String,
    val blockName: String,
    val imageUrl: String
)
