/*
 * Pairs a menu action type with the label shown as its title.
 */
package com.torvenia.zjs.ui.view.commentview

import com.torvenia.zjs.ui.view.tipmenu.IMenu

data class MenuInfo(val type: MenuType, val value: String) : IMenu {
    override fun getMenuTitle(): String = value
}
