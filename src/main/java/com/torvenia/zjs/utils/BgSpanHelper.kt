package com.torvenia.zjs.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned

import androidx.core.content.ContextCompat

import com.torvenia.common.extentions.formatStringColor
import com.torvenia.zjs.R

/**
 * @param context 上下文
 * @param tags 标签列表
 * @param text 标签后的文字
 * @param tagsOffsetX 标签偏移
 * @param tagsOffsetY 标签偏移
 * @param textMarginLeft 标签后的文字 左边距
 * @param textMarginRight 文字右边距
 * @param marginRight 标签右边距
 */
fun createTagsSpan(context: Context, tags: List<Tag>, text: String, tagsOffsetX: Float = 10f, tagsOffsetY: Float = 0f, textMarginLeft: Int = 5, textMarginRight: Int = 6, marginRight: Int = 10): SpannableString {
    // All tag names come first, followed by text. Each span covers exactly one tag's characters.
    // E.g. tags "热" and "推荐" with text "abc" give spans [0,1) and [1,3), and the text starts at 3.
    val magicStr = StringBuilder()
    for (tag in tags)
        magicStr.append(tag.tagName)//标签字符串拼接

    magicStr.append(text)
    val spannableString = SpannableString(magicStr)

    var start: Int = 0

    for (tag in tags) {
        // Exclusive bounds keep text inserted at a span edge out of the tag. An empty tag list
        // gives plain text.
        spannableString.setSpan(RoundBackgroundColorSpan(context, tagsOffsetX, tagsOffsetY, textMarginLeft, textMarginRight, marginRight, tag.tagColor, tag.textColor, tag.strokeColor), start, start + tag.tagName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //下一个标签开始位置
        start += tag.tagName.length
    }
    return spannableString
}

/**
 * @param context 上下文
 * @param tag 标签
 * @param text 字符串,标签前的字符串
 * @param content 字符串,标签后的内容
 * @param tagsOffsetX 标签偏移
 * @param tagsOffsetY 标签偏移
 * @param textMarginLeft 标签后的文字 左边距
 * @param textMarginRight 文字右边距
 * @param marginRight 标签右边距
 */
fun createTagSpan(context: Context, tag: Tag, text: String, content: String, tagsOffsetX: Float = 9f, tagsOffsetY: Float = 0f, textMarginLeft: Int = 5, textMarginRight: Int = 6, marginRight: Int = 30): SpannableString {
    // The string is built as text, then the tag name, a full-width colon and the content.
    val spannableString = (text + tag.tagName + "：" + content).formatStringColor(ContextCompat.getColor(context, R.color.zjs_green), 0, text.length + 1)
    // The background span covers only the tag name, from text.length to text.length plus the tag
    // name length.
    spannableString.setSpan(RoundBackgroundColorSpan(context, tagsOffsetX, tagsOffsetY, textMarginLeft, textMarginRight, marginRight, tag.tagColor, tag.textColor, tag.strokeColor), text.length, (text + tag.tagName).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}
