/*
 * Holds the password-login view; viewOf exposes it to PwdLoginObserver, which lives outside the
 * class.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.zjs.view.IPwdLoginView

class PwdLoginPresenter protected constructor() : BasePresenter<IPwdLoginView>(null) {
    companion object {
        fun viewOf(presenter: PwdLoginPresenter) = presenter.view
    }
}
