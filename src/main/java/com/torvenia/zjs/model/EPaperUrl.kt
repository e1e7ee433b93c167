/*
 * Holds an e-paper link string together with an integer type code.
 */
package com.torvenia.zjs.model

data class EPaperUrl(
    val ePaperUrl: String,
    val type: Int
)
