/*
 * Closes the dialog on any button; being private, it is visible only within this file.
 */
package com.torvenia.zjs.ui.fragment

import android.content.DialogInterface

private object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
