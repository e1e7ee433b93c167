package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

/**
 * showNewMobile receives the new number as a String; onChangeFailed takes nothing.
 */
interface IMobileChangeView :IBaseView{

    fun showNewMobile(mobile:String)

    fun onChangeFailed()
}
