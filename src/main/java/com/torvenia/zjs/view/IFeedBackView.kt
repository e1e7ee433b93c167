package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

/**
 * onCommitSuccess takes the Int feedback type; onUploadToken the upload token.
 */
interface IFeedBackView :IBaseView{


    fun onCommitSuccess(type: Int)

    fun onUploadToken(token: String)

    fun onFeedbackFailed()

}
