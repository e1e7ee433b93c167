package com.torvenia.zjs.model

// 一键登录的验证返回数据实体定义
data class OneLoginVerifyResult(
    val status: Int,
    val error_msg: String?,
    val result: String?
)
