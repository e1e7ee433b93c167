/*
 * Wraps a throwable so that showError can be posted to a Handler.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.base.showError

internal class NewsErrorRunnable(
    private val error: Throwable,
) : Runnable {

    override fun run() {
        showError(error)
    }
}
