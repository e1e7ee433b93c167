/*
 * Reports success to the dialog's listener, then closes the dialog, which must be assigned first.
 */
package com.torvenia.zjs.ui.view.geetest

class SuccessListener : GTMView.GtmListener {
    lateinit var dialog: GOPShowDialog

    override fun success() {
        dialog.listener?.success()
        dialog.dismiss()
        dialog.cancel()
    }

}
