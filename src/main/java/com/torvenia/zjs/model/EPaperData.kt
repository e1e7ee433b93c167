/*
 * Holds a URL and a display name as one immutable value.
 */
package com.torvenia.zjs.model

data class EPaperData(
        val url: String,
        val name: String
)
