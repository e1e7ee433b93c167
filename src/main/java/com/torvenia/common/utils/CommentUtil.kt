/*
 * Helpers that collapse repeated line breaks, seen from Java as CommentUtil. One uses a regex; the
 * other two walk the string and delete from a copied character list.
 */
@file:JvmName("CommentUtil")

package com.torvenia.common.utils

/*
去除所有空行
 */
fun String.removeExtraEmpty(): String {
    // Group 1 is one break, followed by optional whitespace and one or more repeats of the same
    // break, all replaced by one break: "a\n  \n\nb" becomes "a\nb".
    return Regex("((\r\n)|\n)[\\s\t ]*(\\1)+").replace(this, "$1")
}


/*
去除所有相邻重复空行
 */
fun String.replaceLineBreak() : String {
    val list = toCharArray().toMutableList()
    var lastChar = ' '.toChar() // 首个字符为空，所以lastChar取个空字符
    var count = 0
    for (i in indices) {
        val nowChar = this[i]
        if (nowChar == '\r' || nowChar == '\n') {
            if (nowChar == lastChar) {
                // count is the number of removals so far, so i - count maps the string index into
                // the shrinking list. "a\n\n\nb" becomes "a\nb", but "\r\n\r\n" is kept because
                // its neighbours differ.
                list.removeAt(i - count)
                count++
            }
        }
        lastChar = nowChar
    }
    return list.joinToString(separator = "")
}

/*
去除所有连续重复空行
 */
fun String.replaceLineBreaks() :String {
    val list = toCharArray().toMutableList()
    var lastLastChar = ' '.toChar()
    var lastChar = ' '.toChar()
    var count = 0
    for (i in indices) {
        val nowChar = this[i]
        if (nowChar == '\r' || nowChar == '\n') {
            // Only the third and later characters of a run go: "a\n\n\nb" becomes "a\n\nb".
            if (nowChar == lastChar && nowChar == lastLastChar) {
                list.removeAt(i - count)
                count++
            }
        }
        lastLastChar = lastChar
        lastChar = nowChar
    }
    return list.joinToString(separator = "")
}
