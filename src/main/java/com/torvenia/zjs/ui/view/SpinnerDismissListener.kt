/*
 * Dismisses the spinner's popup whenever the attached view is clicked.
 */
package com.torvenia.zjs.ui.view

import android.view.View

class SpinnerDismissListener(
    private val spinner: FilterSpinner
) : View.OnClickListener {

    override fun onClick(v: View) {
        spinner.popupWindow.dismiss()
    }
}
