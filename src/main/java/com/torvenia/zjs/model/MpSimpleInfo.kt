/*
 * Carries an id, name, introduction and portrait URL, plus a mutable follow flag that defaults to
 * true.
 */
package com.torvenia.zjs.model

data class MpSimpleInfo(
    val mp_id: Long,
    val mp_name: String,
    val introduction: String,
    val portrait_url: String,
    /**
     * 当前用户是否已关注该媒体号；默认为true
     */
    var isFollowed:Boolean?=true
)
