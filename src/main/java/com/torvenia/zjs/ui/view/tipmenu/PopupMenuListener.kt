package com.torvenia.zjs.ui.view.tipmenu

/**
<pre>
 *  desc   : 菜单栏监听器
</pre>
 */
interface PopupMenuListener<T: IMenu> {
    /**
     * Gets the index of the chosen option and the option itself, typed as T.
     */
    fun onMenuSelected(position: Int, menu: T)
}
