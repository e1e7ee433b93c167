/*
 * View with a single callback asking it to display its menu.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

interface ICommonMenuView :IBaseView{

    fun showMenu()
}
