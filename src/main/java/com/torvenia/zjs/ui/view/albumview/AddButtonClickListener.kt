/*
 * Callback AlbumShowView calls on an add-cell tap instead of opening its own picker.
 */
package com.torvenia.zjs.ui.view.albumview

interface AddButtonClickListener {

    fun onAddClick()
}
