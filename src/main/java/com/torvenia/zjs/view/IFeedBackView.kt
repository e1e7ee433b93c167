package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

/**
 * showFeedbackType takes an Int code; showFeedbackResult a String result.
 */
interface IFeedBackView :IBaseView{


    fun showFeedbackType(type: Int)

    fun showFeedbackResult(result: String)

    fun onFeedbackSuccess()

}
