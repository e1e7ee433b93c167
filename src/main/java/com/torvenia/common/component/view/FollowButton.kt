/*
 * A text view used as a follow toggle whose label always matches its selected state. The
 * overridden setSelected picks one of two strings and then passes the state on, so the init block,
 * applySelected, toggleSelected and setIsSelected all change the label through it.
 */
package com.torvenia.common.component.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import com.torvenia.common.R

import skin.support.widget.SkinCompatTextView

class FollowButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SkinCompatTextView(
    context, attrs, defStyleAttr
) {
    
    private var selectedText:String = ""
    private var unselectedText:String = ""

    init {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.FollowButton)
        // If an XML attribute is missing, the label falls back to the followed or follow string
        // resource.
        selectedText = typedArray.getString(R.styleable.FollowButton_selectedText) ?: context.getString(R.string.followed)
        unselectedText = typedArray.getString(R.styleable.FollowButton_unSelectedText) ?: context.getString(R.string.follow)

        val selected = typedArray.getBoolean(R.styleable.FollowButton_isSelected, false)
        // This assignment goes through the overridden setSelected, so the starting label is
        // applied here even when the state is false.
        isSelected = selected
        typedArray.recycle()

    }


    fun applySelected(selected: Boolean) {
        isSelected = selected
    }

    fun toggleSelected() {
        isSelected = !isSelected
    }
    
    fun setIsSelected(selected: Boolean) {
        applySelected(selected)
    }
    
    override fun setSelected(selected: Boolean) {
        text = if (selected) {
            selectedText
        } else {
            unselectedText
        }
        super.setSelected(selected)
    }

    fun reset() {}
}
