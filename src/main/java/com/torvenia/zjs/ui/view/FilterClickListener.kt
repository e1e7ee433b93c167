/*
 * Receives the position and menu of a newly selected item.
 */
package com.torvenia.zjs.ui.view

interface FilterClickListener {

    fun onItemSelected(position: Int, menu: FilterMenu)

}
