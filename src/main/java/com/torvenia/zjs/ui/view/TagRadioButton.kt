package com.torvenia.zjs.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import com.torvenia.zjs.R

/**
 * One tag of a section bar (column and subject pages): a radio button drawn as text alone, in the
 * app's green while it is the checked one.
 */
class TagRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatRadioButton(context, attrs) {
    init {
        buttonDrawable = null
        gravity = Gravity.CENTER
        val padding = (6 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setTextColor(ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(ContextCompat.getColor(context, R.color.ugc_green), 0xFF666666.toInt())
        ))
    }
}
