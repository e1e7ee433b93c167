package com.torvenia.zjs.ui.view

import android.content.Context
import android.util.AttributeSet
import com.torvenia.common.component.view.skincompat.widget.SkinCircleViewImageView

/**
 * The app's round avatar image: the skin-aware circle image view of the common module under the
 * name the screens and their layouts use.
 */
open class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCircleViewImageView(context, attrs, defStyleAttr)
