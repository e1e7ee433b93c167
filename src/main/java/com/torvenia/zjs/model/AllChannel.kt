/*
 * Groups channel tags into a required myTags list and four nullable, mutable tag lists.
 */
package com.torvenia.zjs.model

data class AllChannel(
    val myTags: List<Channel2>,
    val moreTags: MutableList<Channel2>?,
    val areaTags: MutableList<Channel2>?,
    val deptTags: MutableList<Channel2>?,
    val orgTags: MutableList<Channel2>?
)
