/*
 * Plain value pairing a numeric id with a display name.
 */
package com.torvenia.zjs.model

data class Address(val id: Long, val name: String)
