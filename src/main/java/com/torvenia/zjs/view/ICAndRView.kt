/*
 * Shows the user's MyComments, or an empty state instead.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.MyComments

interface ICAndRView : IBaseView {

    fun showMyComments(comments: MyComments)

    fun showCommentsEmpty()
}
