package com.torvenia.zjs.model

/**
 * 文件名： Img
 */
data class Img(
    val title: String, val image_url: String, val image_desc: String?
)
