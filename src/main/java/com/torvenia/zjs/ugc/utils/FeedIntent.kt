/*
 * Routes a feed item by its type code to one of two detail screens.
 */
package com.torvenia.zjs.ugc.utils

import android.content.Context
import com.torvenia.zjs.ugc.ui.detail.FeedAIVideoActivity
import com.torvenia.zjs.ugc.ui.detail.FeedDetailActivity

object FeedIntent {

    fun openFeed(context: Context, type: Int, id: String) {
        if (type == 2) {
            FeedAIVideoActivity.startFeedAIVideoActivity(context, id)
        } else {
            FeedDetailActivity.startFeedDetailActivity(context, id)
        }
    }

}
