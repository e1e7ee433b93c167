package com.torvenia.zjs.ui.view.geetest

/**
 * Told by GOPShowDialog when the verification is done.
 */
interface GOPDialogListener {
    fun success()
}
