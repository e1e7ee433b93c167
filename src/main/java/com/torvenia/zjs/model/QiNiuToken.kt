/*
 * Holds one Qiniu upload token in a mutable field.
 */
package com.torvenia.zjs.model

data class QiNiuToken(
    // 七牛上传token
    var uptoken: String
)
