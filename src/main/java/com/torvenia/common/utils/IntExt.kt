/*
 * Int helpers for badge text capped at "999+" and for single-bit tests, e.g. 5.isBitSet(2) is
 * true.
 */
package com.torvenia.common.utils

//some additional utils
fun Int.toCappedString(): String {
    return if (this > 999) "999+" else toString()
}

fun Int.isBitSet(bit: Int): Boolean {
    return (this and (1 shl bit)) != 0
}
