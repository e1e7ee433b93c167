package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.base.showError

/**
 * 描述：删除评论回复
 */
class DeleteCommentReplyErrorRunnable(private val error: Throwable) : Runnable {
    /**
     * Posted to the main looper by AudioDeleteCommentReplyObserver.onError, so showError runs on the
     * UI thread.
     */
    override fun run() {
        showError(error)
    }
}
