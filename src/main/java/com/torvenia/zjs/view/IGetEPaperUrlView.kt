/*
 * Single callback delivering a non-null EPaperUrl to the view.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.EPaperUrl

interface IGetEPaperUrlView : IBaseView{

    fun showEPaperUrl(url:EPaperUrl)
}
