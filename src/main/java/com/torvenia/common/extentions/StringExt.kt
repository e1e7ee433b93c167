/*
 * Small String and CharSequence helpers. Two of them wrap text in a SpannableString that carries a
 * color or absolute-size span over a range, both built by applySpan. Three test the whole string
 * against a regular expression. Two reformat text for display, and each returns its input
 * unchanged when it does not have the expected form.
 */
package com.torvenia.common.extentions

import android.text.ParcelableSpan
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

fun CharSequence.formatStringColor( color: Int, start: Int, end: Int) = applySpan(this, ForegroundColorSpan(color), start, end)
fun CharSequence.formatStringSize(  size: Int, start: Int, end: Int) = applySpan(this, AbsoluteSizeSpan(size), start, end)
/**
 * @desc 当前字符是否是身份证号码
 */
fun String.isIDNumber(): Boolean {
    val regex = Regex("^\\d{6}(18|19|20)?\\d{2}(0[1-9]|1[012])(0[1-9]|[12]\\d|3[01])\\d{3}(\\d|[xX])$")
    return regex.matches(this)
}

/**
 * 是否为电话号码
 */
fun String.isPhoneNumber(): Boolean = Regex("[1][3-9][0-9]{9}$").matches(this)

/**
 * 是否为密码
 */
fun String.isPwd(): Boolean = Regex("^\\w{6,16}\$").matches(this)

fun applySpan(  sequence: CharSequence,   span: ParcelableSpan,  start: Int,  end: Int): SpannableString {
    val string = SpannableString(sequence)
    // SPAN_INCLUSIVE_INCLUSIVE also extends the span over text inserted later at either boundary,
    // and setSpan needs start and end within the text's length.
    string.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    return string
}

/**
 * 一万以上需要加上单位万
 */
fun String.formatTenThousandCount() = try {
    // For example, 12345 becomes 1.2345, times 10 is 12.345, rounds to 12, and divided by 10 is
    // 1.2, giving "1.2万". Input that is not an integer, or is too large for Int, throws into the
    // catch and comes back as is.
    if (this.toInt() < 10000) {
        this
    } else {
        ((Math.round(toFloat() / 10000f * 10) / 10f).toString() + "万")
    }
} catch (e: NumberFormatException) {
    this
}


/**
 * 格式化电话号码
 */
fun String.formatTel(): String {
    var tel = this
    val buffer = StringBuffer()
    if (tel.length == 11) {
        // Only 11-character input is split 3-4-4, so 13812345678 becomes "+86 138 1234 5678".
        tel = "+86 " + buffer.append(tel.substring(0, 3)).append(" ").append(tel.substring(3, 7)).append(" ").append(tel.substring(7, 11))
    }
    return tel
}
