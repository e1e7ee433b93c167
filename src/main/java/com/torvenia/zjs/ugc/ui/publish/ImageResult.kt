package com.torvenia.zjs.ugc.ui.publish

/**
 * 图片的返回结果
 */
data class ImageResult(val index: Int, val path: String)
