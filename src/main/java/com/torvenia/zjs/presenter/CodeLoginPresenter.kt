package com.torvenia.zjs.presenter

import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.zjs.view.ICodeLoginView

/**
 * The base class is given null here, so the view may be absent and getView can return null.
 */
class CodeLoginPresenter protected constructor() :
    BasePresenter<ICodeLoginView>(null) {

    companion object {
        // Lets the response handlers outside this class reach the presenter's (possibly detached) view
        fun getView(presenter: CodeLoginPresenter): ICodeLoginView? = presenter.viewOrNull
    }
}
