package com.torvenia.zjs.ugc.ui.publish

/**
 * 图片滤镜信息
 */
data class FilterInfo(val desc: String, var config: String, var path: String = "")
