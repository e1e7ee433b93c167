/*
 * Reports a dynamic by id, with optional report type and content.
 */
package com.torvenia.zjs.model

data class ReportRequest(
    val reportType: String?,
    val dynamicId: Long,
    val content: String?
)
