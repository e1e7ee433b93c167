/*
 * Runnable that shows the Throwable it holds via showError.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.base.showError

class VoteSpecialErrorRunnable(private val error: Throwable) : Runnable {

    override fun run() {
        error.showError()
    }
}
