/*
 * Runnable that calls showError on the Throwable it was given.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.base.showError

class VoteErrorRunnable(private val error: Throwable) : Runnable {

    override fun run() {
        error.showError()
    }
}
