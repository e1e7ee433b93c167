package com.torvenia.zjs.model

/**
 * 拉黑请求体
 */

data class BlacklistRequest(val id: Long?, val screeningUserId: Long?)
