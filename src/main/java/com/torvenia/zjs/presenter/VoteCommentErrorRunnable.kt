/*
 * Hands a failed comment-vote error to showError; VoteCommentObserver posts it to the main looper.
 */
package com.torvenia.zjs.presenter

import com.torvenia.zjs.base.showError

class VoteCommentErrorRunnable(private val error: Throwable) : Runnable{
    override fun run() {
        showError(error)
    }
}
