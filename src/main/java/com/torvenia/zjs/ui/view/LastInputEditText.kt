/*
 * Forces the caret to the end of the text whenever the selection collapses to a single point.
 */
package com.torvenia.zjs.ui.view

import android.content.Context
import android.util.AttributeSet
import skin.support.widget.SkinCompatEditText

class LastInputEditText : SkinCompatEditText {

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context, null)


    override fun onSelectionChanged(selStart: Int, selEnd: Int) {

        super.onSelectionChanged(selStart, selEnd)

        // A range selection is left alone. A plain caret tap at index 2 in "hello" is moved to 5.
        if (selStart == selEnd) {

            setSelection(text?.length?:0)

        }

    }
}
