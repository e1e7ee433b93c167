/*
 * Every field has a default, so a Slide can be built with no arguments: empty strings, redirect
 * type 0, a null content list and a fixed background colour.
 */
package org.fenlaro.mobile.lib.fm.model.bean

data class Slide(
    val backgroundColor: String = "#F4F4F4",
    val content: String = "",
    val imageUrl: String = "",
    val layoutId: String = "",
    val reader: String = "",
    val redirectModuleId: String = "",
    val redirectType: Int = 0,
    val redirectUrl: String = "",
    val slideContentList: List<SlideContent>? = null
)
