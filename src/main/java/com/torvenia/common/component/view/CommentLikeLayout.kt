/*
 * Builds a thumb icon and a count label in code and keeps likeCount and isLiked as the state they
 * show. Every change goes through show(), which sets both views selected or not so their selector
 * resources switch look, and writes the count or a placeholder string.
 */
package com.torvenia.common.component.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torvenia.common.R

/**
 * Thumb icon and like count of a comment. setLikeData shows a comment as loaded; updateLikeState
 * shows the user's like or unlike without a reload, moving the count by one.
 */
class CommentLikeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    private val icon = ImageView(context).apply { setImageResource(R.drawable.ic_comment_like) }
    private val countText = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextColor(ContextCompat.getColorStateList(context, R.color.comment_like_text))
    }

    var likeCount = 0
        private set
    var isLiked = false
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = (16 * resources.displayMetrics.density).toInt()
        addView(icon, LayoutParams(size, size))
        addView(countText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = size / 4
        })
        show()
    }

    fun setLikeData(count: Int, liked: Boolean) {
        // A negative count is stored as 0.
        likeCount = count.coerceAtLeast(0)
        isLiked = liked
        show()
    }

    fun updateLikeState(liked: Boolean) {
        if (liked == isLiked) return
        // Only a real change moves the count: liking at 5 gives 6 and unliking gives 4, while
        // repeating the current state is ignored.
        setLikeData(likeCount + if (liked) 1 else -1, liked)
    }

    /**
     * refreshLike and setLikeState do the same as updateLikeState.
     */
    fun refreshLike(liked: Boolean) = updateLikeState(liked)

    fun setLikeState(liked: Boolean) = updateLikeState(liked)

    private fun show() {
        icon.isSelected = isLiked
        countText.isSelected = isLiked
        // At 0 the label shows the comment_like string instead of a number.
        countText.text = if (likeCount > 0) likeCount.toString() else context.getString(R.string.comment_like)
    }
}
