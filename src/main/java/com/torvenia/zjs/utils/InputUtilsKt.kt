/*
 * Builds Android InputFilters that strip unwanted characters from typed or pasted text. Each
 * filter walks the inserted range from start to end and returns only the kept characters. A
 * Spanned source gets a Spanned result carrying copied spans. When a toast id is given, the toast
 * is shown once per dropped character, not once per edit.
 */
package com.torvenia.zjs.utils

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import java.util.regex.Pattern

fun isValidInputChar(c: Char): Boolean {
    return isXmlChar(c)
}

fun isPunctuationChar(c: Char): Boolean {
    return isPunctuationOrSpace(c)
}

fun isPunctuationOrSpace(c: Char): Boolean {
    // Matches ASCII punctuation, full-width CJK punctuation and any whitespace. The pattern is
    // compiled again on every call.
    val m = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\s]").matcher(c.toString())
    return m.find()
}

fun createValidCharFilter(toastId: String?): InputFilter {
    // True only when toastId is non-null and non-empty, so the !! calls below only ever see a
    // non-null id.
    val useToast = toastId?.isEmpty() == false
    return object : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
            val stringBuffer = StringBuffer()
            for (i in start until end) {
                val c = source[i]
                // Keeps characters for which isValidInputChar is false. Drops surrogate halves,
                // U+FFFE, U+FFFF and control characters other than NUL, tab, newline and carriage
                // return.
                if (!isValidInputChar(c)) {
                    stringBuffer.append(c)
                } else if (useToast) {
                    ToastUtils.showToast(toastId!!)
                }
            }
            if (source is Spanned) {
                val sp = SpannableString(stringBuffer)
                // Spans are copied from the source range into the filtered text starting at its
                // offset 0.
                TextUtils.copySpansFrom(source, start, end, null, sp, 0)
                return sp
            }
            return stringBuffer
        }
    }
}

fun createPunctuationFilter(toastId: String?): InputFilter {
    val useToast = toastId?.isEmpty() == false
    return object : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
            val stringBuffer = StringBuffer()
            for (i in start until end) {
                val c = source[i]
                if (isPunctuationChar(c) || " " == source) {
                    if (useToast) {
                        ToastUtils.showToast(toastId!!)
                    }
                } else {
                    stringBuffer.append(c)
                }
            }
            if (source is Spanned) {
                val sp = SpannableString(stringBuffer)
                TextUtils.copySpansFrom(source, start, end, null, sp, 0)
                return sp
            }
            return stringBuffer
        }
    }
}

// true for characters outside the XML character ranges, such as the surrogate halves of emoji
fun isXmlChar(c: Char): Boolean {
    // NUL, tab, newline and carriage return return false here, so the character filter keeps them.
    return c != 0.toChar() && c != '\t' && c != '\n' && c != '\r' && !(' ' <= c && c <= '\uD7FF') && !('\uE000' <= c && c <= '\uFFFD') && !(65536 <= c.toInt() && c.toInt() <= 1114111)
}
