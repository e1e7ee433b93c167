/*
 * Pairs a commodity's image URL with its display name.
 */
package com.torvenia.zjs.model

data class Commodity(val image_url: String, val commodity_name: String)
