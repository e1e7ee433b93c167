/*
 * Builds and shows a DefaultConfirmDialog with a title, an optional message, and confirm and
 * cancel buttons. Only the confirm button runs the callback.
 */
package com.torvenia.common.component.dialog

import android.content.Context
import androidx.annotation.StringRes
import com.torvenia.common.R

/**
 * 默认确认对话框
 */
fun showConfirmDialog(context: Context, @StringRes title: Int, confirm: () -> Unit) {
    DefaultConfirmDialog(context)
        .apply {
            setTitleText(title)
            setPositiveButton(R.string.btn_confirm) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // The dialog is dismissed before confirm runs, so the callback always sees it
                // closed.
                confirm()
            }
            // Cancel only dismisses the dialog, and confirm is never called.
            setNegativeButton(R.string.btn_cancel) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
        }
        .show()
}

/**
 * 带内容的确认对话框
 */
fun showConfirmDialog(context: Context, @StringRes title: Int, @StringRes message: Int, confirm: () -> Unit) {
    // Same as the title-only version, with a message text added under the title.
    DefaultConfirmDialog(context)
        .apply {
            setTitleText(title)
            setMessageText(message)
            setPositiveButton(R.string.btn_confirm) { dialogInterface, _ ->
                dialogInterface.dismiss()
                confirm()
            }
            setNegativeButton(R.string.btn_cancel) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
        }
        .show()
}
