package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.base.showError

/**
 * Posted to the main looper by AudioGetCommentReplyObserver.onError, so showError runs on the UI
 * thread.
 */
class GetCommentReplyErrorRunnable(private val error: Throwable) : Runnable {
    override fun run() {
        showError(error)
    }
}
