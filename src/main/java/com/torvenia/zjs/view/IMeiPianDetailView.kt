/*
 * Receives the non-null PicInfo list to display.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.PicInfo

interface IMeiPianDetailView :IBaseView{

    fun showPicList(pics:List<PicInfo>)
}
