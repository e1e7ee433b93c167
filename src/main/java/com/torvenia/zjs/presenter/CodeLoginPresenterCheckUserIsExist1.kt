/*
 * Routes a reply by its code: typeTwo reports the sent code to the view, any other code shows the
 * reply message, and both paths close the progress dialog.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.presenter.CodeLoginPresenter.Companion.getView
import com.torvenia.zjs.utils.showToast

fun handleResponse(presenter: CodeLoginPresenter, response: ResultResponse<Any>) {
    if (response.code == ConstanceValue.typeTwo) {
        getView(presenter)?.onCodeSent()
        getView(presenter)?.closeProgressDialog()
    } else {
        getView(presenter)?.closeProgressDialog()
        response.msg.showToast()
    }
}
