/*
 * Question item extending BaseNewsModel, with optional images and comment map.
 */
package com.torvenia.zjs.model

data class Question(
    val published_at: String,
    val question_desc: String,
    val question_id: Long,
    val question_img_list: List<Image>?,
    val comment_map: CommentList? // 混合列表才会返回
) : BaseNewsModel()
