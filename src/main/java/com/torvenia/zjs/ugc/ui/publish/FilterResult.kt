package com.torvenia.zjs.ugc.ui.publish

import android.net.Uri

/**
 * 图片滤镜应用后的返回结果
 */
data class FilterResult(val index: Int, val uri: Uri)
