/*
 * Shows the captured error through showError when the runnable is run.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.base.showError

class DeletePopupErrorRunnable(private val error: Throwable) : Runnable {
    override fun run() {
        showError(error)
    }
}
