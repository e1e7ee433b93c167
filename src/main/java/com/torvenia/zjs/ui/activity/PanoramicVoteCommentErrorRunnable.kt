/*
 * Shows the held error with showError when run, for a failed comment vote.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.base.showError

/**
 * @description 评论投票出错时在主线程显示错误
 */
class PanoramicVoteCommentErrorRunnable(private val error: Throwable) : Runnable{
    override fun run() {
        error.showError()
    }
}
