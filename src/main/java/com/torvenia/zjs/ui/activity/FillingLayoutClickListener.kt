/*
 * Click handler that jumps the activity's main comment list back to its first item.
 */
package com.torvenia.zjs.ui.activity

import android.view.View
import com.torvenia.zjs.R
import com.torvenia.zjs.model.VrVideo
import com.torvenia.zjs.ui.view.commentview.CommentRecyclerView

/**
 * @description 填充布局的点击事件监听器
 */
internal class FillingLayoutClickListener(private val video: VrVideo,
                                          private val activity: PanoramicVideoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A count of zero or less makes the click do nothing; the list is looked up anew on each
        // click.
        if (video.comment_count > 0) {
            activity.findViewById<CommentRecyclerView>(R.id.ryc_main).scrollToPosition(0)
        }
    }
}
