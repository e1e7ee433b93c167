/*
 * Carries a throwable so that showError runs when a Handler executes it.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.base.showError

internal class NewsSubscriberErrorRunnable(
    private val error: Throwable,
) : Runnable {

    override fun run() {
        showError(error)
    }
}
