/*
 * When run, this Runnable shows its held error through showError.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.base.showError

class FillCollectErrorRunnable(private val error: Throwable) : Runnable {

    override fun run() {
        error.showError()
    }
}
