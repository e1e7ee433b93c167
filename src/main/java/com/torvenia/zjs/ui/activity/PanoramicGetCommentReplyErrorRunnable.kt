/*
 * Shows the held error with showError; the get-comment-reply observer posts it to the main thread.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.base.showError

/**
 * @description 获取评论回复出错时在主线程显示错误
 */
internal class PanoramicGetCommentReplyErrorRunnable(private val error: Throwable) : Runnable{
    override fun run() {
        error.showError()
    }
}
