/*
 * Bottom action bar for a news item: inflates layout_news_bottom into this LinearLayout and drives
 * its comment count, vote count and click handlers. commentEnabled and voteEnabled default to true
 * and are changed by setEnabledState. While comments are off, every count update hides the count,
 * shows the closed text and disables the comment icon. While comments or votes are off, a click on
 * the send text or vote icon shows a toast instead of calling back.
 */
package com.torvenia.zjs.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.torvenia.common.utils.toCappedString
import com.torvenia.zjs.R
import com.torvenia.zjs.utils.ToastUtils
import kotlinx.android.synthetic.main.layout_news_bottom.view.*

class BottomCommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyle: Int=0) :
    LinearLayout(context,attrs,defStyle) {

    var exampleDrawable: Drawable? = null
    private var commentEnabled: Boolean=true
    private var voteEnabled: Boolean=true

    init{
        initView(attrs, defStyle)
    }

    // Zero or negative counts hide the badge.
    fun setCommentCount(count: Int) {
        if (commentEnabled) {
            if (count > 0) {
                comment_count.setVisibility(View.VISIBLE)
                comment_count.setText(count.toString())
            } else {
                comment_count.setVisibility(View.GONE)
            }
        } else {
            comment_count.setVisibility(View.GONE)
            send_text.setText(R.string.comment_closed)
            img_comment.setEnabled(false)
        }
    }

    private fun initView(attrs: AttributeSet?, defStyle: Int) {
        // Inflating with this as root attaches the layout, so the synthetic view references work
        // once init has run.
        LayoutInflater.from(context).inflate(R.layout.layout_news_bottom, this)
    }

    // Only closes: passing true does not re-enable views disabled by an earlier call.
    fun setEnabledState(comment: Boolean, vote: Boolean) {
        this.commentEnabled = comment
        this.voteEnabled = vote
        if (!commentEnabled) {
            comment_count.setVisibility(View.GONE)
            send_text.setText(R.string.comment_closed)
            img_comment.setEnabled(false)
        }
        if (!voteEnabled) {
            img_vote.setEnabled(false)
        }
    }

    // Reads the count back from the shown text: "7" becomes 8, and empty or unparseable text
    // counts as 0 and becomes 1.
    fun incrementCommentCount() {
        if (commentEnabled) {
            var count = 0
            val text = comment_count.text
            if (TextUtils.isEmpty(text)) {
                count = 0
            } else {
                try {
                    count = Integer.parseInt(text.toString())
                } catch (e: Exception) {
                    count = 0
                }

            }
            count++
            if (count > 0) {
                comment_count.setVisibility(View.VISIBLE)
                comment_count.text = count.toCappedString()
            } else {
                comment_count.setVisibility(View.GONE)
            }
        } else {
            comment_count.setVisibility(View.GONE)
            send_text.setText(R.string.comment_closed)
            img_comment.setEnabled(false)
        }
    }


    fun setVoteState(count: Int, voted: Boolean) {
        if (count > 0) {
            vote_count.visibility = View.VISIBLE
            vote_count.text = count.toCappedString()
        } else {
            vote_count.visibility = View.GONE
        }
        // Selected state shows whether the user has voted.
        img_vote.isSelected = voted
    }

    fun setItemClickListeners(
        sendTextClick: () -> Unit,
        voteClick: () -> Unit,
        shareClick: () -> Unit
    ) {
        // The same callback serves both the send text and the comment icon.
        setItemClickListener(sendTextClick, sendTextClick, voteClick, shareClick)
    }

    fun setItemClickListener(
        sendTextClick: () -> Unit,
        imgCommentClick: () -> Unit,
        voteClick: () -> Unit,
        shareClick: () -> Unit
    ) {
        send_text.setOnClickListener {
            if (!commentEnabled) {
                ToastUtils.showToast(context.getString(R.string.comment_closed))
                return@setOnClickListener
            }
            sendTextClick()
        }
        // No flag check here; when comments are off the icon is disabled by the other methods.
        img_comment.setOnClickListener { imgCommentClick() }
        img_vote.setOnClickListener {
            if (!voteEnabled) {
                ToastUtils.showToast(context.getString(R.string.vote_closed))
                return@setOnClickListener
            }
            voteClick()
        }
        img_share.setOnClickListener { shareClick() }
    }
}
