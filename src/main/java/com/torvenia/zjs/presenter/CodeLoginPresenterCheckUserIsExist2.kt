/*
 * Shows a request error, then closes the progress dialog if a view is still attached.
 */
package com.torvenia.zjs.presenter

import com.torvenia.zjs.base.showError
import com.torvenia.zjs.presenter.CodeLoginPresenter.Companion.getView

fun handleError(presenter: CodeLoginPresenter, it: Throwable) {
    it.showError()
    getView(presenter)?.closeProgressDialog()
}
