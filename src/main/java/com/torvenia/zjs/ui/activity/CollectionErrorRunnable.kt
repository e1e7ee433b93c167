/*
 * Runnable wrapper that calls showError on its Throwable when run.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.base.showError

class CollectionErrorRunnable(private val error: Throwable) : Runnable {

    override fun run() {
        error.showError()
    }
}
