/*
 * Wraps a single nullable poster image URL.
 */
package com.torvenia.zjs.model

data class Poster(
        val img_poster_url: String?
)
