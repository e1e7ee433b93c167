/*
 * Holds one image URL string in a single immutable property.
 */
package com.torvenia.zjs.model

data class Image(val image_url: String)
