package com.torvenia.common.component.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView whose line count follows the height it was given: resetLines, called once it is laid
 * out, shows as many whole lines as fit and ends the last one with an ellipsis.
 */
class AutoTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatTextView(context, attrs, defStyleAttr) {

    fun resetLines() {
        val available = height - paddingTop - paddingBottom
        if (available <= 0 || lineHeight <= 0) return
        ellipsize = TextUtils.TruncateAt.END
        maxLines = (available / lineHeight).coerceAtLeast(1)
    }
}
