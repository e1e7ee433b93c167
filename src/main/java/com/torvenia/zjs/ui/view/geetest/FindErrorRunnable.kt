/*
 * Sleeps its thread two seconds, then dismisses the dialog, which must be assigned before run.
 */
package com.torvenia.zjs.ui.view.geetest

class FindErrorRunnable : Runnable {
    lateinit var dialog: GOPShowDialog
    override fun run() {
        try {
            Thread.sleep(2000)
            dialog.dismiss()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

}
