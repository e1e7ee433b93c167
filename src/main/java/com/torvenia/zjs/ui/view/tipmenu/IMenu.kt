package com.torvenia.zjs.ui.view.tipmenu

/**
<pre>
 *  desc   : 菜单栏选项接口
</pre>
 */
interface IMenu {
    /**
     * Text shown for this option in the popup menu.
     */
    fun getMenuTitle(): String
}
