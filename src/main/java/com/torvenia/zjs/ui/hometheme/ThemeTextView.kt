/*
 * Text view that, outside the "night" skin, colors its text from two theme color strings through a
 * ColorStateList. setTextColors builds the list and reapplies the skin. applySkin uses the list,
 * or the skin's colors when there is none.
 */
package com.torvenia.zjs.ui.hometheme

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import skin.support.utils.SkinPreference
import skin.support.widget.SkinCompatSupportable
import skin.support.widget.SkinCompatTextView

class ThemeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    SkinCompatTextView(context, attrs, defStyleAttr), SkinCompatSupportable {
    var colorStateList: ColorStateList? = null

    fun setTextColors(selectedColor: String?, unSelectedColor: String?) {
        // If either string is empty, the previous colorStateList is kept unchanged, but applySkin
        // still runs.
        if (!TextUtils.isEmpty(selectedColor) && !TextUtils.isEmpty(unSelectedColor)) {
            try {
                val colors = intArrayOf(Color.parseColor(selectedColor),
                        Color.parseColor(selectedColor),
                        Color.parseColor(selectedColor),
                        Color.parseColor(unSelectedColor))
                // Specs are matched in order and the empty spec matches any state, so it must stay
                // last. With "#FF0000" and "#888888", a checked, selected or focused view is red
                // and any other view is grey.
                val states: Array<IntArray> = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(android.R.attr.state_selected), intArrayOf(android.R.attr.state_focused), intArrayOf())
                colorStateList = ColorStateList(states, colors)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                // An unparseable color clears the list, so the skin colors apply.
                colorStateList = null
            }
        }
        applySkin()
    }

    @SuppressLint("ResourceType")
    override fun applySkin() {
        when (SkinPreference.getInstance().skinName) {
            "night" -> {
                super.applySkin()
            }
            else -> {
                if (colorStateList != null) {
                    setTextColor(colorStateList!!)
                } else {
                    super.applySkin()
                }
            }
        }
    }

}
