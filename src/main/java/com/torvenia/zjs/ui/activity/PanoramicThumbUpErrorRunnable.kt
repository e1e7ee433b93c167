/*
 * Shows the held error with showError when run, for a failed comment thumbs-up.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.base.showError

/**
 * @description 点赞评论出错时在主线程显示错误
 */
internal class PanoramicThumbUpErrorRunnable(private val error: Throwable) : Runnable{
    override fun run() {
        error.showError()
    }
}
